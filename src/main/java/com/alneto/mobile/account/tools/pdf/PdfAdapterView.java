/*
 * Shows pages from a PageAdapter side by side, with pinch zoom, drag panning and fling scrolling.
 * Gestures never move views directly: onScroll, onScale and the Scroller-driven run loop add to
 * xDeviatedLength and yDeviatedLength and call requestLayout. onLayout then applies that pending
 * offset to the current page, resets it to zero and places the previous and next pages 20 pixels
 * to either side. Only the current page and its two neighbours stay attached, and the rest go to a
 * recycle queue that getThePage hands to the adapter as the convert view. Page size comes from
 * measureChild, which fits each PdfPageView into this view and scales it by zoomValue.
 */
package com.alneto.mobile.account.tools.pdf;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Scroller;

import java.util.LinkedList;

public class PdfAdapterView extends AdapterView<PageAdapter> implements ScaleGestureDetector.OnScaleGestureListener, Runnable{
    
    private final String TAG = PdfAdapterView.class.getSimpleName();
    
    private PageAdapter adapter;
    private ScaleGestureDetector scaleGestureDetector;
    private Scroller scroller;
    private GestureDetector gestureDetector;
    // 该对象保存活动的缓存
    private SparseArray<View> sparseView = new SparseArray<View>(3);
    // 回收对象
    private LinkedList<View>  linkedParent = new LinkedList<View>();
    
    /**
     * Index of the page that onLayout positions first; onLayout moves it by one when that page's
     * edge crosses the outer tenth of the view.
     */
    private int currentPage = 0;
    /**
     * Pinch zoom factor read by measureChild, kept between 1 and 5 by onScale.
     */
    private float zoomValue = 1.0f;
    /**
     * True only between onScaleBegin and onScaleEnd; while it is set, the GestureDetector gets no
     * events.
     */
    private boolean isScaling = false;
    /**
     * Set when a pinch begins and cleared only on ACTION_UP, so panning stays blocked for the rest
     * of any gesture that included a pinch.
     */
    private boolean isTouchScale = false;
    /**
     * Set while a second pointer is down; onScroll ignores movement then.
     */
    private boolean isPointerDown = false;
    
    /**
     * Pending pixel offset for the current page, added to by scroll, scale and scroller steps and
     * consumed and zeroed by the next onLayout.
     */
    private int xDeviatedLength = 0;
    private int yDeviatedLength = 0;
    
    public PdfAdapterView(Context context, AttributeSet attr) {
        super(context, attr);
        init(context); 
    }
    
    public PdfAdapterView(Context context){
        super(context);
        init(context);
    }
    
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Children are sized by measureChild, not from the incoming specs.
        int count = getChildCount();
        
        for(int i = 0;i < count;i ++){
            View child = getChildAt(i);
            measureChild(child);
            
        }
        
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
          int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if(adapter != null){
            View currentView = sparseView.get(currentPage);
            // 更新当前页面
            if(currentView != null){
                // 当前页面右边缘移入屏幕左侧十分之一内时换到下一页面
                if(currentView.getLeft() + 10 + currentView.getMeasuredWidth() + xDeviatedLength < getWidth() / 10 && 
                        (currentPage + 1) < adapter.getCount()){
                    // Example with a 1080-pixel view: the threshold is 108, so this fires once the
                    // offset right edge is below 98. The mirror rule below goes back a page once
                    // the offset left edge reaches 982.
                    currentPage = currentPage + 1;
                }
                if(currentView.getLeft() - 10 + xDeviatedLength >= getWidth() * 9 / 10 && currentPage > 0){
                    currentPage = currentPage -1;
                }
            }
            
          // remove view
          for(int i = 0;i < sparseView.size();i ++){
              int sparseKey = sparseView.keyAt(i);
              // Pages more than one away from currentPage are detached and queued in linkedParent
              // so that getThePage can reuse them.
              if(sparseKey < currentPage - 1 || sparseKey > currentPage + 1){
                  View view = sparseView.get(sparseKey);
                  Log.v(TAG, "remove:" + sparseKey);
                  linkedParent.add(view);
                  removeViewInLayout(view);
                  sparseView.remove(sparseKey);
              }
          }
            
            // May create the page if it was never cached or was just recycled; the pending offset
            // still applies to it because the offset is movement since the last layout and all
            // pages are placed relative to one another.
            View initCurrentView = getThePage(currentPage);
            
            int leftPt = initCurrentView.getLeft() + xDeviatedLength;
            int topPt = initCurrentView.getTop() + yDeviatedLength;
            int rightPt = leftPt + initCurrentView.getMeasuredWidth();
            int bottomPt = topPt  + initCurrentView.getMeasuredHeight();
            // The correction that pulls the page back to cover the view, or centres it on an axis
            // where it is smaller. Only its y part is applied here; horizontal overshoot stays
            // until startScroolView animates it on release.
            Point devatiated = caculateOneValue(caculateDevativeLength(leftPt, topPt, rightPt, bottomPt));
            // 纵向越界时直接修正
            topPt += devatiated.y;
            bottomPt += devatiated.y;
            
            // Cleared so each offset is applied exactly once and the next gesture step starts from
            // zero.
            xDeviatedLength = 0;
            yDeviatedLength = 0;
            
            // 处理当前页面
            initCurrentView.layout(leftPt, topPt, rightPt, bottomPt);
            
            if(currentPage > 0){
                // 初始化上一页面
                View preView = getThePage(currentPage - 1);
                // The previous page sits 20 pixels left of the current one, centred on its
                // vertical midpoint: with the current page spanning 0 to 1920 and a 1500-tall
                // neighbour, its top is 210.
                preView.layout(leftPt - preView.getMeasuredWidth() - 20, (topPt + bottomPt - preView.getMeasuredHeight()) / 2, 
                        leftPt - 20, (topPt + bottomPt + preView.getMeasuredHeight()) / 2);
            }
            
            if((currentPage + 1) < adapter.getCount()){
                // 初始化下一页面
                View nextView = getThePage(currentPage + 1);
                // The next page mirrors this, 20 pixels to the right of the current page.
                nextView.layout(rightPt + 20, (topPt + bottomPt - nextView.getMeasuredHeight()) / 2, 
                        rightPt + 20 + nextView.getMeasuredWidth(), (topPt + bottomPt + nextView.getMeasuredHeight()) / 2);
            }
            
        }
    }
    
    /**
     * Gives the range of shifts that keep a page covering the view: left and right hold the
     * smallest and largest x shift (gap at the right, overhang at the left), and top and bottom do
     * the same for y. When the page is narrower than the view, the range collapses to the single
     * centring value; for a width of 1080 with the page at 100..900, 180 and -100 both become 40.
     */
    private Rect caculateDevativeLength(int left,int top,int right,int bottom){
        int rightMargin = getWidth() - right;
        int leftMargin = (-left);
        
        int bottomMargin = getHeight() - bottom;
        int topMargin = (-top);
        
        if(rightMargin > leftMargin){
            leftMargin = (rightMargin + leftMargin) / 2;
            rightMargin = leftMargin;
        }
        
        if(bottomMargin > topMargin){
            topMargin = (bottomMargin + topMargin) / 2;
            bottomMargin = topMargin;
        }
        
        return new Rect(rightMargin, bottomMargin, leftMargin, topMargin);
    }
    
    /**
     * Picks the shift in that range closest to zero: for a page at top 100 and bottom 2400 in a
     * 1920-tall view the range is -480 to -100, giving -100, which moves the top to 0.
     */
    private Point caculateOneValue(Rect paramRect){
        return new Point(Math.min(Math.max(0, paramRect.left), paramRect.right), 
                Math.min(Math.max(0, paramRect.top), paramRect.bottom));
    }
    
    /**
     * Returns the cached page, or asks the adapter for a new one, passing a recycled view when one
     * is queued.
     */
    private View getThePage(int page){
        View thePage = sparseView.get(page);
        if(thePage == null){
            thePage = adapter.getView(page, getConvertView(), this);
            initThePage(page, thePage);
        }
        return thePage;
    }
    
    /**
     * 给当前父容器添加View
     * @param page  当前页面
     * @param thePage 要添加的view
     */
    private void initThePage(int page,View thePage){
        ViewGroup.LayoutParams params = thePage.getLayoutParams();
        if(params == null){
            params = new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // preventRequestLayout is set because this runs inside onLayout; index 0 puts new pages
        // under existing children. The page is measured right away so its measured size is usable
        // in the same layout pass.
        addViewInLayout(thePage, 0, params, true);
        sparseView.append(page, thePage);
        // 添加后立即测量
        measureChild(thePage);
    }
    
    private void init(Context context){
        scaleGestureDetector = new ScaleGestureDetector(context, this);
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, new MyGestureListener());
    }
    
    // 根据缩放比例测量子view
    private void measureChild(View child){
        // Only PdfPageView children are sized. A child with no size yet is measured with spec 0,
        // which is UNSPECIFIED, so PdfPageView reports its preset size; later passes fit that size
        // into this view and scale it by zoomValue.
        if(child instanceof PdfPageView){
            if(child.getMeasuredHeight() == 0 || child.getMeasuredWidth() == 0){
                child.measure(0, 0);
            }else{
                // Example: view 1080x1920, page 1000x1500 and zoom 2 give fitScale min(1.08, 1.28)
                // = 1.08, so the page becomes 2160x3240. The next pass gets fitScale 0.5 and stays
                // at 2160x3240, so repeated measuring is stable.
                float fitScale = Math.min((float)getWidth() / (float)child.getMeasuredWidth(), (float)getHeight() / (float)child.getMeasuredHeight());
                // OR-ing EXACTLY into a non-negative size builds the same spec as
                // MeasureSpec.makeMeasureSpec.
                child.measure((int)(child.getMeasuredWidth() * fitScale * zoomValue) | MeasureSpec.EXACTLY, 
                        (int)(child.getMeasuredHeight() * fitScale * zoomValue) | MeasureSpec.EXACTLY);
            }
        }
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The scale detector always sees the event; the gesture detector is skipped mid-pinch so
        // that two-finger motion is not also read as a scroll or fling.
        scaleGestureDetector.onTouchEvent(event);
        if(!isScaling){
            gestureDetector.onTouchEvent(event);
        }
        switch(event.getActionMasked()){
            case MotionEvent.ACTION_DOWN:
                // A new touch stops any fling or snap animation so the finger takes over from the
                // current position.
                scroller.forceFinished(true);
                break;
            case MotionEvent.ACTION_UP:{
                Log.v(TAG, "up");
                isTouchScale = false;
                View currentView = sparseView.get(currentPage);
                // The gesture detector has already handled this UP. If it started a fling, the
                // scroller is running and no snap is added; otherwise the current page is animated
                // back into bounds.
                if(currentView != null && scroller.isFinished()){
                    startScroolView(currentView);
                }
            }
              break;
            // A second finger disables one-finger panning in onScroll until it lifts.
            case MotionEvent.ACTION_POINTER_1_DOWN:
                Log.v(TAG, "pointer_1_down");
                isPointerDown = true;
                break;
            case MotionEvent.ACTION_POINTER_1_UP:
                isPointerDown = false;
                break;
          default:
               break;
        }
        return true; // 需要返回为true才可以使用第二个手指的缩放
    }
    
    // 是否在当前页面内进行滑动
    private boolean scrollInCurrentPage(Rect currentPage,float velocityX,float velocityY){
        // Decides from the shift range whether the fling still has room inside the current page in
        // its direction. For example, a fling with positive velocityX stays in the page only while
        // the page's left edge is off screen. A diagonal fling stays only when zero shift is in
        // range, that is, when the page covers the whole view.
        boolean incurrentInpage = false;
        switch (flingDirection(velocityX, velocityY)) {
            case Fling_Direction_Balance:
                incurrentInpage = currentPage.contains(0,0);
                break;
            case Fling_Derection_Left:
                if(currentPage.right > 0){
                    incurrentInpage = true;
                }
                break;
            case Fling_Direction_Right:
                if(currentPage.left < 0){
                    incurrentInpage = true;
                }
                break;
            case Fling_Direction_Top:
                if(currentPage.bottom > 0){
                    incurrentInpage = true;
                }
                break;
            case Fling_Direction_Bottom:
                if(currentPage.top < 0){
                    incurrentInpage = true;
                }
                break;
            default:
                break;
        }
        
        return incurrentInpage;
    }
    
    /**
     * Codes returned by flingDirection: Derection_Left for positive velocityX, Direction_Top for
     * positive velocityY, and 0 when neither axis dominates.
     */
    private final int Fling_Direction_Balance = 0;
    private final int Fling_Derection_Left    = 1;
    private final int Fling_Direction_Right   = 2;
    private final int Fling_Direction_Top     = 3;
    private final int Fling_Direction_Bottom  = 4;
    
    private int flingDirection(float velocityX,float velocityY){
        int direction = 0;
        // One axis wins only when its speed is more than twice the other's: vx 3000 with vy 1000
        // gives Fling_Derection_Left, while vx 1500 with vy 1000 gives Balance (0).
        if(Math.abs(velocityX) > Math.abs(velocityY) * 2){
            direction = velocityX > 0 ? Fling_Derection_Left : Fling_Direction_Right;
        }else if(Math.abs(velocityY) > Math.abs(velocityX) * 2){
            direction = velocityY > 0 ? Fling_Direction_Top : Fling_Direction_Bottom;
        }
        
        return direction;
    }
    
    class MyGestureListener  extends GestureDetector.SimpleOnGestureListener{
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2,
              float distanceX, float distanceY) {
            if(!isTouchScale && !isPointerDown){
                // distanceX is the previous position minus the current one, so subtracting it
                // makes the page follow the finger.
                xDeviatedLength -= distanceX;
                
                // Clamps act on the accumulated offset: the first page's left edge stops at 0 and
                // the last page's right edge stops at the view width.
                if(currentPage == 0 && distanceX < 0 && 
                        sparseView.get(currentPage).getLeft() + xDeviatedLength >= 0){
                    // 第一页时不允许向右滑动
                    xDeviatedLength = - sparseView.get(currentPage).getLeft();
                }else if(currentPage == adapter.getCount() - 1 && distanceX > 0 
                        && sparseView.get(currentPage).getRight() + xDeviatedLength <= getWidth()){
                    // 最后一页时不允许向左滑动
                    xDeviatedLength = getWidth() - sparseView.get(currentPage).getRight();
                }
                        
                // Vertical movement is not clamped here; onLayout corrects vertical overshoot.
                yDeviatedLength -= distanceY;
                requestLayout();
            }
            return super.onScroll(e1, e2, distanceX, distanceY);
        }
        
        @Override
      	public boolean onDoubleTap(MotionEvent e) {
      		Log.v(TAG, "onDoubleTab");
      		return true;
      	}
        
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2,
              float velocityX, float velocityY) {
            Log.v(TAG, "onFling zoomvalue = " + zoomValue);
            View view = sparseView.get(currentPage);
            if(view != null){
                // The same offset box as in onLayout, built from positions that do not yet include
                // the pending offset.
                int leftPt = view.getLeft() + xDeviatedLength;
                int topPt = view.getTop() + yDeviatedLength;
                int rightPt = leftPt + view.getMeasuredWidth();
                int bottomPt = topPt + view.getMeasuredHeight();
                
                Rect deviatedRect = caculateDevativeLength(leftPt, topPt, rightPt, bottomPt);
                if(scrollInCurrentPage(deviatedRect, velocityX, velocityY)){
                    // 在当前页面内滑动，直接处理完滑动效果
                    scroolXLength = 0;
                    scroolYLength = 0;
                    // The fling starts at 0 with the shift range as bounds, so run() can move the
                    // page by at most its overhang on each side.
                    scroller.fling(0, 0, (int)velocityX, (int)velocityY, deviatedRect.left, deviatedRect.right, deviatedRect.top, deviatedRect.bottom);
                    post(PdfAdapterView.this);
                    
                }else{
                    // 否则滚动到相邻页面
                    if(deviatedRect.left > 0){
                        // 滑动下一页
                        View view1 = sparseView.get(currentPage + 1);
                        // A gap at the right animates the next page into place; a gap at the left,
                        // below, animates the previous page.
                        startScroolView(view1);
                    }else if(deviatedRect.right < 0){
                        // 滑动上一页
                        View view1 = sparseView.get(currentPage - 1);
                        startScroolView(view1);
                    }
                }
            }
            
            return super.onFling(e1, e2, velocityX, velocityY);
        }
    }
    
    private int scroolXLength = 0;
    private int scroolYLength = 0;
    /**
     * Animates, over 350 ms, the shift that caculateOneValue gives for the view, so a neighbour
     * snaps in to cover the view or the current page returns to its bounds. The trackers are
     * zeroed because run() applies scroller positions as deltas from them.
     */
    private void startScroolView(View view){
        int leftPt = view.getLeft() + xDeviatedLength;
        int topPt = view.getTop() + yDeviatedLength;
        int rightPt = leftPt + view.getMeasuredWidth();
        int bottomPt = topPt + view.getMeasuredHeight();
        
        Point devatiated = caculateOneValue(caculateDevativeLength(leftPt, topPt, rightPt, bottomPt));
        if(devatiated.x != 0 || devatiated.y == 0){
            scroolXLength = 0;
            scroolYLength = 0;
            scroller.startScroll(0, 0, devatiated.x, devatiated.y, 350);
            post(this);
        }
    }
    
    @Override
    public PageAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(PageAdapter adapter) {
        // Drops the cached pages and children and restarts at page 0; the recycle queue is kept.
        this.adapter = adapter;
        currentPage = 0;
        sparseView.clear();
        removeAllViewsInLayout();
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        return sparseView.get(currentPage);
    }

    @Override
    public void setSelection(int position) {
        
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        View child = getThePage(currentPage);
        float zoomValueOld = zoomValue;
        // The pinch factor multiplies the running zoom, which is then clamped to 1..5. scaleRatio
        // is the change actually applied, and is 1 when the zoom is already at a limit.
        zoomValue = zoomValue * detector.getScaleFactor();
        zoomValue = Math.max(zoomValue, 1.0f);
        zoomValue = Math.min(zoomValue, 5.0f);
        
        float scaleRatio = zoomValue / zoomValueOld;
        
        int focusOffsetX = (int)detector.getFocusX() - child.getLeft() + xDeviatedLength;
        int focusOffsetY = (int)detector.getFocusY() - child.getTop() + yDeviatedLength;
        
        // Shifts the pending offset by the focus distance times (1 - ratio), so the content under
        // the fingers moves less as the page grows: a focus 200 pixels in with ratio 1.5 shifts
        // the offset by -100.
        xDeviatedLength = (int) (xDeviatedLength + focusOffsetX - (focusOffsetX * scaleRatio));
        yDeviatedLength = (int) (yDeviatedLength + focusOffsetY - (focusOffsetY * scaleRatio));
                
        requestLayout();
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        Log.v(TAG, "onScaleBegin");
        isScaling = true;
        isTouchScale = true;
        // Any pan offset not yet applied is discarded when a pinch starts.
        xDeviatedLength = 0;
        yDeviatedLength = 0;
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
        isScaling = false;
    }

    /**
     * 从回收列表中取出可复用的view
     */
    private View getConvertView(){
        // Hands out the oldest recycled view, or null when the queue is empty so that the adapter
        // creates one.
        return linkedParent.size() == 0 ? null : linkedParent.removeFirst();
    }

    @Override
    public void run() {
        // Each frame adds how far the scroller moved since the last frame to the offsets, lays out
        // again and reposts itself until the scroller finishes: positions 0, 12 and 30 add 12,
        // then 18.
        if(!scroller.isFinished()){
            scroller.computeScrollOffset();
            
            int xPos = scroller.getCurrX();
            int yPos = scroller.getCurrY();
            
            xDeviatedLength += xPos - scroolXLength;
            yDeviatedLength += yPos - scroolYLength;
            
            scroolXLength = xPos;
            scroolYLength = yPos;
            
            requestLayout();
            post(this);
        }
    }
    
    /**
     * Empties the cache and recycle queue, detaches every child, then nulls both collections, so
     * no layout, touch or adapter call may follow it.
     */
    public void clear(){
        if(sparseView != null){
            for(int i = 0;i < sparseView.size();i ++){
                View view = sparseView.get(i);
            }
        }
        
        sparseView.clear();
        linkedParent.clear();
        removeAllViewsInLayout();
        sparseView = null;
        linkedParent = null;
    }

}
