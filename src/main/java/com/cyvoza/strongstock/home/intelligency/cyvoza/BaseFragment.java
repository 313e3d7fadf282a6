/*
 * Base for screens built as support Fragments hosted by a BaseActivity. onCreate caches the host
 * activity and calls initData, onCreateView inflates the layout from getContainerViewId, and
 * onViewCreated passes that view to initView, so subclasses fill in those hooks in that order.
 * uiThread and async send work to the activity's UI thread or to TaskExecutor, and both do nothing
 * until onCreate has cached the activity. In onStart, every fragment except a PagerFragment
 * registers itself with the activity through setStackFragment.
 */
package com.cyvoza.strongstock.home.intelligency.cyvoza;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.cyvoza.comm.util.Trace;

import org.greenrobot.eventbus.Subscribe;

public abstract class BaseFragment extends Fragment {
    private BaseActivity baseActivity;
    private View mView;

    public void initData(Bundle savedInstanceState) {
    }

    public abstract void initView(View view, Bundle savedInstanceState);

    public abstract int getContainerViewId();

    /**
     * Exceptions from the task are logged through Trace under the subclass name rather than thrown
     * on the UI thread.
     */
    public void uiThread(final Runnable task) {
        if (baseActivity == null || task == null) return;
        baseActivity.runOnUiThread(() -> {
            try {
                task.run();
            } catch (Exception e) {
                Trace.e(getClass().getSimpleName(), "", e);
            }
        });
    }

    public void async(final Runnable task) {
        if (baseActivity == null || task == null) return;
        TaskExecutor.getExecutor().async(task);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseActivity = (BaseActivity) getActivity();
        initData(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // An id of 0 falls back to Fragment's default, which creates no view, so initView is not
        // reached.
        return getContainerViewId() != 0 ? inflater.inflate(getContainerViewId(), container, false) : super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view, savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!(this instanceof PagerFragment)) {
            getBaseActivity().setStackFragment(this);
        }
    }

    public BaseActivity getBaseActivity() {
        return baseActivity;
    }

    private Toast toast;

    /**
     * One Toast is reused, so repeated calls replace the visible text rather than queueing new
     * toasts.
     */
    public void Toast(CharSequence text) {
        if (toast == null) {
            toast = Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT);
        } else {
            toast.setText(text);
        }
        toast.show();
    }

    @Subscribe
    void onEmptyEvent() {
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
