/*
 * Drives a custom numeric keypad view and mirrors what is typed to the H5 page. The caller builds
 * it with the keypad view, a maximum length and any existing input, then calls init to attach this
 * object as click listener to the ten digit keys, delete and done. After every click, done
 * included, updateInput sends the whole current text as message 60062, tagged with the element
 * name held in Message70010; done also removes the keypad from the window and sends message 60063.
 */
package com.alneto.mobile.account.tools;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;

import com.alneto.adf.message.handler.Message70010;
import com.alneto.adf.tools.Utilities;

import org.json.JSONException;
import org.json.JSONObject;

public class DigitalKeyBoardUtil implements View.OnClickListener
{

	private StringBuilder mInputBuider;
	private WindowManager mWManager;
	private Context mContext;

	private View mKeyBoard;

	// 输入密码的最大位数
	private int mMaxLength = 6;

	/**
	 * 构造函数
	 */
	public DigitalKeyBoardUtil(Context context, WindowManager windowManager, View keyboard, int maxLength, String oldPwd)
	{
		this.mWManager = windowManager;
		this.mMaxLength = maxLength;
		this.mKeyBoard = keyboard;
		// The existing input is appended without a length check, so an old value already at the
		// maximum blocks further digits until enough are deleted.
		this.mInputBuider = new StringBuilder(maxLength);
		mInputBuider.append(oldPwd);
		this.mContext = context;
	}

	/**
	 * 初始化
	 */
	public void init ( )
	{
		// Must be called once after construction; until then clicks on the keys are not handled
		// here.
		setListener( mKeyBoard );
	}

	private void setListener(View keyboard)
	{
		// IDs are resolved by name at run time, so each of these views must exist in the keypad
		// layout, otherwise findViewById returns null and setting the listener fails.
		int d0Id = Utilities.getResourceID( mContext, "id", "btn_digital_0");
		int d1Id = Utilities.getResourceID( mContext, "id", "btn_digital_1");
		int d2Id = Utilities.getResourceID( mContext, "id", "btn_digital_2");
		int d3Id = Utilities.getResourceID( mContext, "id", "btn_digital_3");
		int d4Id = Utilities.getResourceID( mContext, "id", "btn_digital_4");
		int d5Id = Utilities.getResourceID( mContext, "id", "btn_digital_5");
		int d6Id = Utilities.getResourceID( mContext, "id", "btn_digital_6");
		int d7Id = Utilities.getResourceID( mContext, "id", "btn_digital_7");
		int d8Id = Utilities.getResourceID( mContext, "id", "btn_digital_8");
		int d9Id = Utilities.getResourceID( mContext, "id", "btn_digital_9");
		int delId = Utilities.getResourceID( mContext, "id", "ibtn_digital_del");
		int doneId = Utilities.getResourceID( mContext, "id", "ibtn_digital_done");

		keyboard.findViewById( d0Id ).setOnClickListener( this );
		keyboard.findViewById( d1Id ).setOnClickListener( this );
		keyboard.findViewById( d2Id ).setOnClickListener( this );
		keyboard.findViewById( d3Id ).setOnClickListener( this );
		keyboard.findViewById( d4Id ).setOnClickListener( this );
		keyboard.findViewById( d5Id ).setOnClickListener( this );
		keyboard.findViewById( d6Id ).setOnClickListener( this );
		keyboard.findViewById( d7Id ).setOnClickListener( this );
		keyboard.findViewById( d8Id ).setOnClickListener( this );
		keyboard.findViewById( d9Id ).setOnClickListener( this );
		keyboard.findViewById( delId ).setOnClickListener( this );
		keyboard.findViewById( doneId ).setOnClickListener( this );
	}

	@Override
	public void onClick(View view)
	{
		int id = view.getId();

		// The same lookups are repeated on each click; as the values are known only at run time,
		// an if-else chain is used rather than a switch.
		int d0Id = Utilities.getResourceID( mContext, "id", "btn_digital_0");
		int d1Id = Utilities.getResourceID( mContext, "id", "btn_digital_1");
		int d2Id = Utilities.getResourceID( mContext, "id", "btn_digital_2");
		int d3Id = Utilities.getResourceID( mContext, "id", "btn_digital_3");
		int d4Id = Utilities.getResourceID( mContext, "id", "btn_digital_4");
		int d5Id = Utilities.getResourceID( mContext, "id", "btn_digital_5");
		int d6Id = Utilities.getResourceID( mContext, "id", "btn_digital_6");
		int d7Id = Utilities.getResourceID( mContext, "id", "btn_digital_7");
		int d8Id = Utilities.getResourceID( mContext, "id", "btn_digital_8");
		int d9Id = Utilities.getResourceID( mContext, "id", "btn_digital_9");
		int delId = Utilities.getResourceID( mContext, "id", "ibtn_digital_del");
		int doneId = Utilities.getResourceID( mContext, "id", "ibtn_digital_done");

        // 输入字符串以及删除
		if (id == d0Id)
		{
		    // With a limit of 6 and buffer 12345, tapping 6 gives 123456 and further digits are
		    // ignored until delete shortens it.
		    if (mInputBuider.length() < mMaxLength)
		    {
    		    mInputBuider.append("0");
		    }
		}
		else if (id == d1Id)
		{
            if (mInputBuider.length() < mMaxLength)
            {
                mInputBuider.append("1");
            }
		}
		else if (id == d2Id)
		{
            if (mInputBuider.length() < mMaxLength)
            {
                mInputBuider.append("2");
            }
		}
		else if (id == d3Id)
		{
            if (mInputBuider.length() < mMaxLength)
            {
                mInputBuider.append("3");
            }
		}
		else if (id == d4Id)
		{
            if (mInputBuider.length() < mMaxLength)
            {
                mInputBuider.append("4");
            }
		}
		else if (id == d5Id)
		{
            if (mInputBuider.length() < mMaxLength)
            {
                mInputBuider.append("5");
            }
		}
		else if (id == d6Id)
		{
            if (mInputBuider.length() < mMaxLength)
            {
                mInputBuider.append("6");
            }
		}
		else if (id == d7Id)
		{
            if (mInputBuider.length() < mMaxLength)
            {
                mInputBuider.append("7");
            }
		}
		else if (id == d8Id)
		{
            if (mInputBuider.length() < mMaxLength)
            {
                mInputBuider.append("8");
            }
		}
		else if (id == d9Id)
		{
            if (mInputBuider.length() < mMaxLength)
            {
                mInputBuider.append("9");
            }
		}
		else if (id == delId)
		{
			if (mInputBuider.length() > 0)
			{
			    mInputBuider.deleteCharAt(mInputBuider.length() - 1);
			}
		}
		else if (id == doneId)
		{
			try{
				// Removing a view the window manager does not hold throws, so a repeated done tap
				// is only logged here; the flag is cleared and 60063 sent only when removal
				// succeeds.
				mWManager.removeView(mKeyBoard);
				Message70010.isViewAdded = false;
				Utilities.sendH5Message( mContext,"open",60063,null);
			}catch (Exception ex){
				ex.printStackTrace();
			}

		}

		// 将输入框设置为输入的内容
		updateInput();
	}

	private void updateInput()
	{
		String strInput = mInputBuider.toString().trim();
		JSONObject jsonObject = new JSONObject(  );
		try
		{
			jsonObject.put( "content",strInput );
			// The element name is read from Message70010's shared static field at send time, not
			// stored in this object.
			jsonObject.put( "eleName",Message70010.eleName );
		}
		catch ( JSONException e )
		{
			e.printStackTrace();
		}
		// Sent after every click, including done and delete on an empty buffer.
		Utilities.sendH5Message( mContext,"open",60062,jsonObject);
	}

}
