/*
 * Shows one page as a bitmap in a single ImageView child, decoded through PdfParseManager.
 * setCurrentPage creates the ImageView on first use and requests a decode. The callback posts back
 * to the view, where a good bitmap is swapped in and the old one recycled. A null result instead
 * shows one dialog offering to open the file from setPdfPath in another app. Measuring with an
 * UNSPECIFIED width gives the size passed to the constructor; any other mode takes the exact spec
 * sizes.
 */
package com.alneto.mobile.account.tools.pdf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.RectF;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.thinkive.framework.util.ResourceUtil;

import java.io.File;

public class PdfPageView extends ViewGroup{
    
    private final String TAG = PdfPageView.class.getSimpleName();
    private PdfParseManager manager;
    private Bitmap pdfBitmap;
    private Context context;
    /**
     * Zoom passed to every decode; nothing in this class changes it.
     */
    private float bitmapZoom = 1.0f;
    // 当前要解析页面
    private int currentPage = -1;
    
    private String pdfPath = "";
    
    private ImageView imageView;
    
    /**
     * Size reported when measured UNSPECIFIED, as happens on PdfAdapterView's first measure of a
     * page.
     */
    private Point parentPoint;
    
    public PdfPageView(Context context,PdfParseManager manager,Point size) {
        super(context);
        init(context, manager);
        parentPoint = size;
    }

    private void init(Context context,PdfParseManager manager){
        this.context = context;
        this.manager = manager;
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        switch (widthMode) {
		case MeasureSpec.UNSPECIFIED:
			setMeasuredDimension(parentPoint.x, parentPoint.y);
			break;
		default:
			int width = MeasureSpec.getSize(widthMeasureSpec);
	        int height = MeasureSpec.getSize(heightMeasureSpec);
	        setMeasuredDimension(width, height);
			break;
		}
        
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r,
            int b) {
        if(imageView != null){
            // The image fills the whole page, and FIT_CENTER keeps the bitmap's aspect ratio
            // inside it.
            imageView.layout(0, 0, r - l, b - t);
        }
    }

    public void setCurrentPage(int currentPage){
        this.currentPage = currentPage;
        if(imageView == null){
            imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            addView(imageView);
        }
        
        manager.decodePage(currentPage, new PdfParseManager.DecodeCallback() {
            
            @Override
            public void decodeComplete(final Bitmap bitmap) {
                if(bitmap != null){
                	// Posting moves the update onto the thread that owns imageView, since the
                	// callback may arrive from another thread.
                	imageView.post(new Runnable() {
						
						@Override
						public void run() {
							if(bitmap.isRecycled()){
								
							}
							imageView.setImageBitmap(bitmap);
							// The previous bitmap is recycled only after the new one is set, so
							// the ImageView is not left holding a recycled bitmap.
							if(pdfBitmap != null && !pdfBitmap.isRecycled()){
								pdfBitmap.recycle();
							}
							pdfBitmap = bitmap;
						}
					});
                }else{
                	imageView.post(new Runnable() {
						
						@Override
						public void run() {
							showSwitchDlg();
						}
					});
                }
            }
        }, bitmapZoom, new RectF(0, 0, 1, 1));
    }
    
    private void showSwitchDlg(){
    	// The flag stops repeated decode failures from stacking dialogs. It is cleared when the
    	// button opens the viewer, or when no dialog could be shown.
    	if(!isShowSwitchDlg){
    		isShowSwitchDlg = true;
	    	AlertDialog.Builder builder = new AlertDialog.Builder(context)
	    								.setTitle("提示")
	    								.setIcon(ResourceUtil.getResourceID(context, "drawable", "cj_back_tip"))
	    								.setMessage("解析错误，请尝试使用其它方式打开")
	    								.setNeutralButton("确定", new DialogInterface.OnClickListener() {
											
											@Override
											public void onClick(DialogInterface dialog,
													int which) {
												openPdfBrowser();
											}
										});
	    	// context must be an Activity; one that is finishing gets no dialog.
	    	if(!((Activity)context).isFinishing()){
	    		builder.show().setCanceledOnTouchOutside(false);
	    	}else{
	    		isShowSwitchDlg = false;
	    	}
    	}
    }
    
    private boolean isShowSwitchDlg = false;
    public void setPdfPath(String pdfPath) {
		this.pdfPath = pdfPath;
	}
    private void openPdfBrowser(){
    	// Hands the file to whichever app handles application/pdf, then closes this activity.
    	// Without such an app, only a toast is shown and the activity stays open.
    	isShowSwitchDlg = false;
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.addCategory(Intent.CATEGORY_DEFAULT);
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Uri uri = Uri.fromFile(new File(pdfPath));
		i.setDataAndType(uri, "application/pdf");
		 	try{
		 		context.startActivity(i);
		 		((Activity)context).finish();
		    }catch(ActivityNotFoundException e){
		         Toast.makeText(context, "No Application Available to View PDF",
		                 Toast.LENGTH_SHORT).show();
		    }
	}
}
