/*
 * Combines a label with either a read-only TextView or an EditText, chosen by isEditable, plus
 * optional start and end icons. Each property setter stores its value and pushes it straight into
 * the inflated binding views. getTextView returns whichever text view is active, so setters such
 * as textSize, gravity and the line settings only reach the view that is active when they run. XML
 * attributes are read once in init through setupAttrs, which sets isEditable first so that later
 * text settings land on the right view. Clicks on the whole view, on the icons and, in the
 * non-typing editable mode, on the field go to listener.
 */
package com.briledor.android.library.ui.views

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.UiThread
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.briledor.android.library.R
import com.briledor.android.library.databinding.CommonViewTextLabelBinding
import timber.log.Timber

class TextLabelView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Only onTextLabelClick must be implemented; the two icon callbacks default to doing nothing.
     */
    interface Listener {
        fun onTextLabelClick(textLabelView: TextLabelView)
        fun onTextLabelStartIconClick(textLabelView: TextLabelView) {}
        fun onTextLabelEndIconClick(textLabelView: TextLabelView) {}
    }

    /**
     * Inflated once at construction with this view as parent; every setter below reaches the child
     * views through this binding.
     */
    private val binding: CommonViewTextLabelBinding =
        CommonViewTextLabelBinding.inflate(
            LayoutInflater.from(context),
            this
        )

    /**
     * Null removes both icon click listeners. A non-null value gives the start icon a circular
     * selectable background and wires icon clicks that read listener when tapped, so replacing one
     * non-null listener with another needs no rewiring.
     */
    var listener: Listener? = null
        set(value) {
            field = value
            if (value == null) {
                binding.endIconEditTextLabelImageView.setOnClickListener(null)
                binding.startIconEditTextLabelImageView.setOnClickListener(null)
            } else {
                binding.startIconEditTextLabelImageView.setBackgroundResource(R.drawable.selectable_item_background_circle)
                binding.endIconEditTextLabelImageView.setOnClickListener {
                    listener?.onTextLabelEndIconClick(this@TextLabelView)
                }
                binding.startIconEditTextLabelImageView.setOnClickListener {
                    listener?.onTextLabelStartIconClick(this@TextLabelView)
                }
            }
        }

    /**
     * Switching modes shows one text view and hides the other, re-anchors the label above the now
     * active one, and reapplies label and text to it. textSize, gravity, line counts and inputType
     * are not copied across, so they must be set after isEditable. Turning editing on also drops
     * this view's own selectable background.
     */
    var isEditable: Boolean = false
        set(value) {
            field = value
            binding.textEditTextLabelEditText.visibility = if (isEditable) View.VISIBLE else View.GONE
            binding.textEditTextLabelTextView.visibility = if (isEditable) View.GONE else View.VISIBLE
            if (value) {
                background = null
            }
            (binding.labelEditTextLabelTextView.layoutParams as? ConstraintLayout.LayoutParams)?.apply {
                bottomToTop = getTextView().id
                binding.labelEditTextLabelTextView.layoutParams = this
            }
            updateLabel()
            updateText()
        }

    /**
     * In read-only mode the value is forced to false and the border is left alone, so an error set
     * before isEditable is lost. In editable mode the field gets a red or grey border.
     */
    var error: Boolean = false
        set(value) {
            if (isEditable) {
                field = value
                binding.textEditTextLabelEditText.setBackgroundResource(if (error) R.drawable.bg_white_red_border else R.drawable.bg_white_grey_border)
            } else {
                field = false
            }
        }

    var placeholder: String? = null
        set(value) {
            field = value
            updateText()
        }

    var isShowPlaceholder: Boolean = false
        set(value) {
            field = value
            updateText()
        }

    /**
     * A null, zero or negative resource id clears the image and sets width, height and padding to
     * 0, collapsing the icon to 0×0. A positive id only changes the image and keeps the current
     * size.
     */
    @DrawableRes var endIcon: Int? = null
        set(value) {
            field = value
            if (value != null && value > 0) {
                binding.endIconEditTextLabelImageView.setImageResource(value)
            } else {
                binding.endIconEditTextLabelImageView.setImageDrawable(null)
                endIconWidth = 0
                endIconHeight = 0
                endIconPadding = 0
            }
        }

    /**
     * updateEndIcon treats a negative size as WRAP_CONTENT and uses 0 or more as a pixel size.
     * Each of the three end icon setters re-applies all three values.
     */
    var endIconWidth: Int = -1
        set(value) {
            field = value
            updateEndIcon()
        }
    var endIconHeight: Int = -1
        set(value) {
            field = value
            updateEndIcon()
        }
    var endIconPadding: Int = 0
        set(value) {
            field = value
            updateEndIcon()
        }

    @DrawableRes var startIcon: Int? = null
        set(value) {
            field = value
            if (value != null && value > 0) {
                binding.startIconEditTextLabelImageView.setImageResource(value)
            } else {
                binding.startIconEditTextLabelImageView.setImageDrawable(null)
                startIconWidth = 0
                startIconHeight = 0
                startIconPadding = 0
            }
        }

    /**
     * This default is 0, not -1. So if a start icon height or padding is set while the width is
     * still untouched, updateStartIcon lays the start icon out 0 pixels wide rather than wrapping
     * it.
     */
    var startIconWidth: Int = 0
        set(value) {
            field = value
            updateStartIcon()
        }
    var startIconHeight: Int = -1
        set(value) {
            field = value
            updateStartIcon()
        }
    var startIconPadding: Int = 0
        set(value) {
            field = value
            updateStartIcon()
        }

    var text: String? = null
        set(value) {
            field = value
            updateText()
        }

    /**
     * The value is in pixels, matching the getDimension value passed in by setupAttrs.
     */
    var textSize: Float = 0f
        set(value) {
            field = value
            getTextView().setTextSize(TypedValue.COMPLEX_UNIT_PX, field)
        }

    /**
     * A Typeface style such as Typeface.BOLD. It is used only while the placeholder is hidden; the
     * placeholder always renders grey and italic.
     */
    var typeface: Int = 0
        set(value) {
            field = value
            updateText()
        }

    /**
     * A maxLines of 0 or less leaves the view's current maximum untouched. minLines is always
     * passed on, including the default -1.
     */
    var minLines: Int = -1
        set(value) {
            field = value
            updateLinesAndInputType()
        }

    var maxLines: Int = -1
        set(value) {
            field = value
            updateLinesAndInputType()
        }

    /**
     * Gravity.TOP is OR-ed into every value. For example, CENTER_HORIZONTAL (1) becomes 49 (1 |
     * 48), and CENTER_VERTICAL (16) is absorbed into TOP (48 | 16 = 48).
     */
    var gravity: Int = Gravity.TOP
        set(value) {
            field = value or Gravity.TOP
            getTextView().gravity = field
        }

    /**
     * An inputType of 0 (TYPE_NULL) on an editable view turns the field into a non-focusable
     * tappable box. It gets a selectable border, and its clicks go to onTextLabelClick instead of
     * focusing the field.
     */
    var inputType: Int = InputType.TYPE_CLASS_TEXT
        set(value) {
            field = value
            updateLinesAndInputType()
            Timber.d("TextLabelView $this ${isEditable} ${inputType}")
            if (isEditable && inputType == 0) {
                configureEditTextBackground()
                getTextView().setOnClickListener {
                    Timber.d("TextLabelView $this COUCOU")
                    listener?.onTextLabelClick(this)
                }
            }
        }

    var imeOptions: Int = EditorInfo.IME_ACTION_DONE
        set(value) {
            field = value
            binding.textEditTextLabelEditText.imeOptions = field
        }

    // After the property initialisers, so that they do not reset what the XML attributes set.
    init {
        // Set before setupAttrs so that an editable attribute can still clear it through the
        // isEditable setter.
        setBackgroundResource(R.drawable.bg_white_grey_border_selectable_ordissinaute)
        attrs?.let { setupAttrs(it) }
        // The listener is read at click time, so a listener assigned after construction still
        // receives whole-view clicks.
        setOnClickListener { listener?.onTextLabelClick(this) }
    }

    @UiThread
    fun addTextChangedListener(textWatcher: TextWatcher) {
        getTextView().addTextChangedListener(textWatcher)
    }

    @UiThread
    fun removeTextChangedListener(textWatcher: TextWatcher) {
        getTextView().removeTextChangedListener(textWatcher)
    }

    /**
     * Reads back from the TextView, so setting null later returns an empty string, never null.
     */
    var label: String?
        get() = binding.labelEditTextLabelTextView.text.toString()
        set(value) {
            binding.labelEditTextLabelTextView.text = value
            updateLabel()
        }

    val displayedText: String
        get() = getTextView().text.toString()

    /**
     * Every text-related setter and helper goes through this, so its result changes as soon as
     * isEditable changes.
     */
    fun getTextView(): TextView = if (isEditable) binding.textEditTextLabelEditText else binding.textEditTextLabelTextView

    private fun updateEndIcon() {
        (binding.endIconEditTextLabelImageView.layoutParams as? ConstraintLayout.LayoutParams)?.apply {
            width = if (endIconWidth < 0) LayoutParams.WRAP_CONTENT else endIconWidth
            height = if (endIconHeight < 0) LayoutParams.WRAP_CONTENT else endIconHeight
            binding.endIconEditTextLabelImageView.layoutParams = this
            binding.endIconEditTextLabelImageView.setPadding(endIconPadding, endIconPadding, endIconPadding, endIconPadding)
            binding.endIconEditTextLabelImageView.invalidate()
        }
    }

    private fun updateStartIcon() {
        (binding.startIconEditTextLabelImageView.layoutParams as? ConstraintLayout.LayoutParams)?.apply {
            width = if (startIconWidth < 0) LayoutParams.WRAP_CONTENT else startIconWidth
            height = if (startIconHeight < 0) LayoutParams.WRAP_CONTENT else startIconHeight
            binding.startIconEditTextLabelImageView.layoutParams = this
            binding.startIconEditTextLabelImageView.setPadding(startIconPadding, startIconPadding, startIconPadding, startIconPadding)
            binding.startIconEditTextLabelImageView.invalidate()
        }
    }

    private fun updateLabel() {
        // With no label, the text view is pinned to the parent's top. With a label such as "Name",
        // the text view is placed below labelEditTextLabelTextView instead.
        binding.labelEditTextLabelTextView.visibility = if (label.isNullOrEmpty()) View.GONE else View.VISIBLE
        (getTextView().layoutParams as? ConstraintLayout.LayoutParams)?.apply {
            if (label.isNullOrEmpty()) {
                topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                topToBottom = ConstraintLayout.LayoutParams.UNSET
            } else {
                topToTop = ConstraintLayout.LayoutParams.UNSET
                topToBottom = R.id.labelEditTextLabelTextView
            }
            getTextView().layoutParams = this
            getTextView().invalidate()
        }
    }

    /**
     * A null text or placeholder is shown as an empty string. When the active view is an EditText,
     * the cursor is moved to the end of whatever was just written, so a 5-character text puts the
     * selection at 5.
     */
    private fun updateText() {
        val text = text ?: ""
        val placeholder = placeholder ?: ""
        if (isShowPlaceholder) {
            getTextView().setTextColor(Color.GRAY)
            getTextView().setTypeface(null, Typeface.ITALIC)
            getTextView().text = placeholder
        } else {
            getTextView().setTextColor(Color.BLACK)
            getTextView().setTypeface(null, typeface)
            getTextView().text = text
        }
        (getTextView() as? EditText)?.setSelection(getTextView().text.length)
    }

    private fun configureEditTextBackground() {
        getTextView().isFocusable = false
        getTextView().isFocusableInTouchMode = false
        getTextView().background = ContextCompat.getDrawable(context, R.drawable.bg_white_grey_border_stroke_selectable_ordissinaute)
    }

    private fun updateLinesAndInputType() {
        getTextView().apply {
            if (this@TextLabelView.maxLines > 0) {
                setMaxLines(this@TextLabelView.maxLines)
            }
            setMinLines(this@TextLabelView.minLines)
            setInputType(this@TextLabelView.inputType)
        }
    }

    private fun setupAttrs(attrs: AttributeSet) {
        // Attributes are applied in a fixed order: isEditable first, then label and error. This
        // way the text, line and icon settings that follow reach the active view, and error is not
        // discarded.
        val array = context.obtainStyledAttributes(attrs, R.styleable.TextLabelView)

        isEditable = array.getBoolean(R.styleable.TextLabelView_editable, false)
        label = array.getString(R.styleable.TextLabelView_label)
        error = array.getBoolean(R.styleable.TextLabelView_error, false)
        if (array.hasValue(R.styleable.TextLabelView_android_minLines)) {
            minLines = array.getInt(R.styleable.TextLabelView_android_minLines, -1)
        }
        if (array.hasValue(R.styleable.TextLabelView_android_maxLines)) {
            maxLines = array.getInt(R.styleable.TextLabelView_android_maxLines, -1)
        }
        if (array.hasValue(R.styleable.TextLabelView_text)) {
            text = array.getString(R.styleable.TextLabelView_text)
        }
        if (array.hasValue(R.styleable.TextLabelView_android_gravity)) {
            gravity = array.getInt(R.styleable.TextLabelView_android_gravity, Gravity.TOP)
        }
        if (array.hasValue(R.styleable.TextLabelView_placeholder)) {
            placeholder = array.getString(R.styleable.TextLabelView_placeholder)
        }
        if (array.hasValue(R.styleable.TextLabelView_showPlaceholder)) {
            isShowPlaceholder = array.getBoolean(R.styleable.TextLabelView_showPlaceholder, false)
        }
        if (array.hasValue(R.styleable.TextLabelView_endIcon)) {
            // getResourceId falls back to -1 here, which the endIcon setter treats the same as no
            // icon.
            endIcon = array.getResourceId(R.styleable.TextLabelView_endIcon, -1)
        }
        if (array.hasValue(R.styleable.TextLabelView_endIconWidth)) {
            // Dimensions come back in pixels and are truncated by toInt, so 23.7px becomes 23.
            endIconWidth = array.getDimension(R.styleable.TextLabelView_endIconWidth, 0f).toInt()
        }
        if (array.hasValue(R.styleable.TextLabelView_endIconHeight)) {
            endIconHeight = array.getDimension(R.styleable.TextLabelView_endIconHeight, 0f).toInt()
        }
        if (array.hasValue(R.styleable.TextLabelView_endIconPadding)) {
            endIconPadding = array.getDimension(R.styleable.TextLabelView_endIconPadding, 0f).toInt()
        }
        if (array.hasValue(R.styleable.TextLabelView_startIcon)) {
            startIcon = array.getResourceId(R.styleable.TextLabelView_startIcon, -1)
        }
        if (array.hasValue(R.styleable.TextLabelView_startIconWidth)) {
            startIconWidth = array.getDimension(R.styleable.TextLabelView_startIconWidth, 0f).toInt()
        }
        if (array.hasValue(R.styleable.TextLabelView_startIconHeight)) {
            startIconHeight = array.getDimension(R.styleable.TextLabelView_startIconHeight, 0f).toInt()
        }
        if (array.hasValue(R.styleable.TextLabelView_startIconPadding)) {
            startIconPadding = array.getDimension(R.styleable.TextLabelView_startIconPadding, 0f).toInt()
        }
        if (array.hasValue(R.styleable.TextLabelView_textSize)) {
            textSize = array.getDimension(R.styleable.TextLabelView_textSize, 16f)
        }
        if (array.hasValue(R.styleable.TextLabelView_android_textStyle)) {
            typeface = array.getInt(R.styleable.TextLabelView_android_textStyle, 0)
        }
        if (array.hasValue(R.styleable.TextLabelView_android_inputType)) {
            inputType = array.getInt(R.styleable.TextLabelView_android_inputType, InputType.TYPE_CLASS_TEXT)
        }
        if (array.hasValue(R.styleable.TextLabelView_android_imeOptions)) {
            imeOptions = array.getInt(R.styleable.TextLabelView_android_imeOptions, EditorInfo.IME_ACTION_DONE)
        }

        // Recycled after the last read; the TypedArray must not be used after this call.
        array.recycle()
    }
}
