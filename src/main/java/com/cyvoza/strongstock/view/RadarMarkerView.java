/*
 * Marker for an MPAndroidChart chart. When an entry is highlighted, it shows the entry's value
 * rescaled to a percentage and a label picked by the entry's x index, drawn centered above the
 * point. Both text views get a light font loaded from the app assets in the constructor.
 */
package com.cyvoza.strongstock.view;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.cyvoza.strongstock.R;
import com.cyvoza.strongstock.utils.DisplayUtils;

import java.text.DecimalFormat;

public class RadarMarkerView extends MarkerView {
    private DecimalFormat format = new DecimalFormat("#.##");
    private TextView tvContent,tv_title;
    private Context context;
    public RadarMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);
        this.context = context;
        tvContent = (TextView) findViewById(R.id.tvContent);
        tv_title = findViewById(R.id.tv_title);
        tvContent.setTypeface(Typeface.createFromAsset(context.getAssets(), "OpenSans-Light.ttf"));
        tv_title.setTypeface(Typeface.createFromAsset(context.getAssets(), "OpenSans-Light.ttf"));
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        // Divides by 80, multiplies by 100 and formats with at most two decimals and no trailing
        // zeros, so a value of 60 shows "75 %" and 50 shows "62.5 %".
        tvContent.setText(format.format(e.getVal() / 80 * 100) +" %");
        int index = e.getXIndex();
        String title = "";
        if(index == 0){
            title = "公司品质";
        }else if(index == 1){
            title = "公司规模";
        }else if(index == 2){
            title = "增长速度";
        }else if(index == 3){
            title = "资产安全";
        }else if(index == 4){
            title = "公司负债";
        }else if(index == 5){
            title = "公司利润";
        }
        tv_title.setText(title);
    }

    @Override
    public int getXOffset(float xpos) {
        // Moves the marker left by half its width, which centers it horizontally on the point.
        return -(getWidth() / 2);
    }

    @Override
    public int getYOffset(float ypos) {
        // Lifts the marker by its full height plus 5 dp, so its bottom edge sits 5 dp above the
        // point.
        return  -getHeight() - DisplayUtils.dip2px(context, 5);
    }
}
