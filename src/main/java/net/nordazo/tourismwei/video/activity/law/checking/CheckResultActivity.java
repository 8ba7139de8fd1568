/*
 * Displays an identity-card lookup result passed in the "idcard" string extra. A regex finds the
 * text between result tags, and getTagContent pulls single tag values from it into five TextViews.
 * The birthday is built from characters of the number tag, and missing tags show the INFO
 * placeholder.
 */
package net.nordazo.tourismwei.video.activity.law.checking;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.nordazo.tourismwei.R;

public class CheckResultActivity extends Activity {
    /**
     * Returned by getTagContent when a tag is missing; also compared against below to skip
     * birthday parsing.
     */
    private static final String INFO = "暂无";

    private TextView name;
    private TextView sex;
    private TextView nation;
    private TextView birthday;
    private TextView location;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.law_checking_result);

        name = (TextView) findViewById(R.id.idcard_name);
        sex = (TextView) findViewById(R.id.idcard_sex);
        nation = (TextView) findViewById(R.id.idcard_nation);
        birthday = (TextView) findViewById(R.id.idcard_birthday);
        location = (TextView) findViewById(R.id.idcard_location);

        String idcard = getIntent().getStringExtra("idcard");
        // Without DOTALL, . does not match newlines, so this only matches within a single line,
        // greedily from the first opening tag to the last closing tag on it.
        Pattern pt = Pattern.compile("<result>.*</result>");
        Matcher matcher = pt.matcher(idcard);
        // Every match overwrites the same views, so the last result block on the text wins.
        while (matcher.find()) {
            String res = matcher.group();
            name.setText(getTagContent(res, "XM"));
            sex.setText(getTagContent(res, "XB"));
            nation.setText(getTagContent(res, "MZ"));
            String idNum = getTagContent(res, "GMSFHM");//身份证号码
            if (!INFO.equals(idNum)) {
                // Characters 6–13 are read as year, month and day: if they are 19900101 the view
                // shows 1990年01月01日.
                String year = idNum.substring(6, 10);
                String month = idNum.substring(10, 12);
                String day = idNum.substring(12, 14);
                birthday.setText(year + "年" + month + "月" + day + "日");
            } else {
                birthday.setText("暂无");
            }
            location.setText(getTagContent(res, "JTZZ"));
        }

        // toolbar 返回
        Button returnBtn = (Button) findViewById(R.id.toolbar_left_btn);
        returnBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public static String getTagContent(String source, String element) {
        List<String> result = new ArrayList<>();
        // The element name is inserted into the pattern unescaped, and the reluctant (.+?) needs
        // at least one character, taking the shortest content up to the closing tag.
        String reg = "<" + element + ">(.+?)</" + element + ">";
        Matcher m = Pattern.compile(reg).matcher(source);
        while (m.find()) {
            String r = m.group(1);
            result.add(r);
        }
        // Only the first occurrence is returned; later ones are collected but not used.
        return result.size() == 0 ? INFO : result.get(0);
    }

}
