/*
 * Walks the ws array in order and joins the first candidate word of each slot into one string,
 * with no separator added between slots.
 */
package net.nordazo.tourismwei.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the text out of one dictation result of the speech recognizer. The result holds "ws", a
 * list of word slots, each with "cw", the candidate words; the first candidate's "w" is taken
 * from every slot.
 */
public class JsonParser {

	/**
	 * Never returns null: a result that is not valid JSON gives the words read before the error.
	 */
	public static String parseIatResult(String json) {
		StringBuilder ret = new StringBuilder();
		try {
			JSONArray words = new JSONObject(json).getJSONArray("ws");
			for (int i = 0; i < words.length(); i++) {
				JSONArray items = words.getJSONObject(i).getJSONArray("cw");
				// A slot whose candidate list is empty adds nothing instead of throwing.
				if (items.length() > 0) {
					ret.append(items.getJSONObject(0).optString("w"));
				}
			}
		} catch (JSONException e) {
			// The error is only logged and the words read so far are still returned; two good
			// slots followed by one without cw give just those two words.
			e.printStackTrace();
		}
		return ret.toString();
	}

}
