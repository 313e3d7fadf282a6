// Stand-in for BaiRui AnyChat's Java-layer video renderer: keeps which surface shows which user, draws nothing.
package com.bairuitech.anychat;

import android.view.SurfaceHolder;

import java.util.ArrayList;
import java.util.List;

public class AnyChatVideoHelper {
	private final List<SurfaceHolder> mHolders = new ArrayList<SurfaceHolder>();
	private final List<Integer> mUsers = new ArrayList<Integer>();

	public int bindVideo(SurfaceHolder holder) {
		int index = mHolders.indexOf(holder);
		if (index >= 0) {
			return index;
		}
		mHolders.add(holder);
		mUsers.add(-1);
		return mHolders.size() - 1;
	}

	public void SetVideoUser(int index, int userid) {
		if (index >= 0 && index < mUsers.size()) {
			mUsers.set(index, userid);
		}
	}
}
