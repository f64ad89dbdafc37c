/*
 * A LinearLayout that inflates a text-and-image layout, colours the text with the theme colour and
 * acts as a Checkable that flips on each click. Each state change, by click, setChecked or toggle,
 * swaps the image between the checked and unchecked resources and then calls checkChangedListener
 * with the new value.
 */
package a2z.Mobile.BaseMultiEvent.utils.v2

import a2z.Mobile.BaseMultiEvent.utils.ServiceLocator
import a2z.Mobile.Event5969.R
import android.content.Context
import android.support.v7.widget.AppCompatImageView
import android.util.AttributeSet
import android.view.View
import android.widget.Checkable
import android.widget.LinearLayout
import android.widget.TextView

class CompoundButton : LinearLayout, Checkable {
    /**
     * All three constructors do the same inflate, text colour and click setup, so a change to one
     * must be made to each.
     */
    constructor(context: Context):super(context){
        View.inflate(context, R.layout.component_compound_button, this)
        findViewById<TextView>(R.id.btnText).setTextColor(ServiceLocator.getInstance().themeColor)
        setOnClickListener { toggle() }
    }

    constructor(context: Context, attrs:AttributeSet?):super(context, attrs){
        View.inflate(context, R.layout.component_compound_button, this)
        findViewById<TextView>(R.id.btnText).setTextColor(ServiceLocator.getInstance().themeColor)
        setOnClickListener { toggle() }
    }

    constructor(context: Context, attrs:AttributeSet?, defStyleAttr:Int):super(context, attrs, defStyleAttr){
        View.inflate(context, R.layout.component_compound_button, this)
        findViewById<TextView>(R.id.btnText).setTextColor(ServiceLocator.getInstance().themeColor)
        setOnClickListener { toggle() }
    }

    /**
     * Changing either resource does not redraw; the new image appears at the next setChecked or
     * toggle.
     */
    var checkedImgResId = R.drawable.ic_arrow_up
    var uncheckedImgResId = R.drawable.ic_arrow_down
    var checkChangedListener:((Boolean)->Unit)? = null
    fun setText(newText:String){
        findViewById<TextView>(R.id.btnText).text = newText
    }
    /**
     * Starts false without setting the image, so the layout's own image shows until the first
     * change.
     */
    private var checked = false
    override fun isChecked(): Boolean = checked

    /**
     * Notifies even when the value is unchanged, so setChecked(false) on an unchecked button still
     * calls the listener.
     */
    override fun setChecked(value:Boolean){
        checked = value
        updateImage()
        notifyListener()

    }

    override fun toggle() {
        checked = !checked
        updateImage()
        notifyListener()
    }
    private fun updateImage(){
        findViewById<AppCompatImageView>(R.id.btnImg).setImageResource(if(checked) checkedImgResId else uncheckedImgResId)
    }
    private fun notifyListener(){
        checkChangedListener?.invoke(checked)
    }
}
