/*
 * Only setters: the app fills in the variables, the task id and the comment, and the object goes
 * out as data without being read back here.
 */
package net.nordazo.tourismwei.video.activity.law.model;

/**
 * Body of the request that completes a workflow task.
 */
public class FlowCondition {
    private Variable var;
    private String taskId;
    private String comment;

    public void setVar(Variable var) {
        this.var = var;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }
}
