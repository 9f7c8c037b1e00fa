/*
 * Shows a message with two choice buttons and a cancel button, with texts picked from string
 * resources by the type code given at construction. A button click closes the dialog and then
 * reports a state to the IJump callback: 1 for total, 2 for single, 0 for cancel. The views come
 * from the jump_dialog layout through Kotlin synthetic properties, so they can be reached only
 * after onCreate has set the content view.
 */
package com.xh.common.widget

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.xh.aqckunc.R
import com.xh.common.util.OnClickHelper
import kotlinx.android.synthetic.main.jump_dialog.*

class JumpDialog(private val activity: Activity,
                                private val type: Int,
                                private val jump: IJump) : Dialog(activity, R.style.type_dialog),
    View.OnClickListener {

    // The dialog is dismissed before the callback runs. A null view or any other id closes the
    // dialog without calling jump.
    override fun onClick(v: View?) {
        dismiss()
        when (v?.id) {
            R.id.total -> jump.jump(1)
            R.id.single -> jump.jump(2)
            R.id.cancel -> jump.jump(0)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.jump_dialog)
        // Touching outside closes the dialog without calling jump, since only the three buttons
        // are routed to onClick.
        setCanceledOnTouchOutside(true)
        OnClickHelper.setOnClickListener(total, this)
        OnClickHelper.setOnClickListener(single, this)
        OnClickHelper.setOnClickListener(cancel, this)
        // Any type outside 0..5 keeps the layout's default texts. Labels do not follow the button
        // ids: for type 2, the total button shows upload_single and the single button shows
        // finish_total.
        when (type) {
            0 -> {
                content.text = activity.resources.getText(R.string.upload_content)
                total.text = activity.resources.getText(R.string.upload_total)
                single.text = activity.resources.getText(R.string.upload_single)
            }
            1 -> {
                content.text = activity.resources.getText(R.string.revision_content)
                total.text = activity.resources.getText(R.string.revision_total)
                single.text = activity.resources.getText(R.string.revision_single)
            }
            2 -> {
                content.text = activity.resources.getText(R.string.finish_content)
                total.text = activity.resources.getText(R.string.upload_single)
                single.text = activity.resources.getText(R.string.finish_total)
            }
            3 -> {
                content.text = activity.resources.getText(R.string.finish_content1)
                total.text = activity.resources.getText(R.string.finish_single)
                single.text = activity.resources.getText(R.string.finish_total)
            }
            4 -> {
                content.text = activity.resources.getText(R.string.finish_content)
                total.text = activity.resources.getText(R.string.upload_people)
                single.text = activity.resources.getText(R.string.finish_total)
            }
            5 -> {
                content.text = activity.resources.getText(R.string.finish_content1)
                total.text = activity.resources.getText(R.string.revision_people1)
                single.text = activity.resources.getText(R.string.finish_total)
            }

        }
    }

    // Receives the state chosen in onClick: 0, 1 or 2.
    interface IJump {
        fun jump(state: Int)
    }

}
