/*
 * Shows a title and a message in a dialog with no title bar that the user can cancel or close with
 * an OK view. newInstance stores both strings in the fragment's arguments, and onViewCreated reads
 * them back and binds them to the layout's text views. So the dialog should be built through
 * newInstance. onStart clears the window background so that only the inflated layout's own
 * background shows.
 */
package com.cyvoza.ui

import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.cyvoza.strongstock.R

class HelpDialog : DialogFragment() {
    internal var tvTitle: TextView? = null
    internal var tvMsg: TextView? = null
    internal var ok: TextView? = null
    internal var title: String? = null
    internal var content: String? = null

    override fun onStart() {
        super.onStart()
        // The dialog's window is reached here in onStart, after the dialog has been created.
        dialog!!.window!!.setBackgroundDrawableResource(android.R.color.transparent)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A theme of 0 keeps the default dialog theme and removes only the title area. The
        // layout's tv_title view shows the title instead.
        setStyle(DialogFragment.STYLE_NO_TITLE, 0)
        isCancelable = true
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater?.inflate(R.layout.sogu_dialog_help, null)
    }


    override fun onViewCreated(convertView: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(convertView, savedInstanceState)
        // These keys must match the ones written in newInstance.
        title = arguments.getString("title")
        content = arguments.getString("content")
        tvTitle = convertView!!.findViewById(R.id.tv_title) as TextView
        tvMsg = convertView.findViewById(R.id.tv_msg) as TextView
        ok = convertView.findViewById(R.id.ok) as TextView

        tvTitle?.setText(title)
        tvMsg?.setText(content)
        // Tapping OK only dismisses the dialog and passes nothing back to the caller.
        ok?.setOnClickListener({
            dismiss()
        })
    }

    companion object {
        fun newInstance(title: String, content: String): HelpDialog {
            val fragment = HelpDialog()
            val args = Bundle()
            args.putString("title", title)
            args.putString("content", content)
            fragment.arguments = args
            return fragment
        }
    }


}
