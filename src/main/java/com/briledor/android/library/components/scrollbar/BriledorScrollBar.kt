/*
 * attachData turns the items into letterPositions through the listener's names. cells() groups
 * those letters by the configuration's size. onDraw and onTouchEvent both split the height evenly
 * over the same cells(), so the cell drawn at a height is the cell touched there. setListener
 * reruns attachData on the stored data, so data and listener may be set in either order. Without a
 * listener no item gets a letter and nothing is drawn.
 */
package com.briledor.android.library.components.scrollbar

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Letter index of a list: the first letters of the attached items' names, top to bottom, one,
 * two or three letters a cell as the configuration says. Touching a cell scrolls the attached
 * RecyclerView to the first item whose name starts with the cell's first letter.
 *
 * The bar's height shrinks when the keyboard comes up and grows back when it goes down; the
 * listener hears of both.
 */
open class BriledorScrollBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * An item whose name is null or empty gets no letter and cannot be scrolled to from the bar.
     */
    interface Listener {
        fun getScrollBarItemName(context: Context, listItem: ListItem): CharSequence?

        fun onKeyboardUp()

        fun onKeyboardDown()
    }

    interface ListItem

    enum class Configuration(val lettersPerCell: Int) {
        ONE_LETTER(1), TWO_LETTERS(2), THREE_LETTERS(3)
    }

    protected val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.DKGRAY
        textAlign = Paint.Align.CENTER
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14f, resources.displayMetrics)
    }

    private var listener: Listener? = null
    private var recyclerView: RecyclerView? = null
    private var data: List<ListItem> = emptyList()
    private var configuration = Configuration.ONE_LETTER

    /**
     * Each first letter, in list order, with the position of the first item that has it.
     */
    private var letterPositions: Map<Char, Int> = emptyMap()

    fun setListener(listener: Listener) {
        this.listener = listener
        // Rebuilds the letters, so data attached before any listener gets its names now.
        attachData(data)
    }

    fun attachRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = recyclerView
    }

    fun attachData(list: List<ListItem>) {
        data = list
        val positions = LinkedHashMap<Char, Int>()
        list.forEachIndexed { position, item ->
            listener?.getScrollBarItemName(context, item)?.firstOrNull()?.let { positions.getOrPut(it.uppercaseChar()) { position } }
        }
        letterPositions = positions
        invalidate()
    }

    fun getConfiguration(): Configuration = configuration

    fun setConfiguration(configuration: Configuration) {
        this.configuration = configuration
        invalidate()
    }

    /**
     * For example, letters A B C D E with TWO_LETTERS give [A,B], [C,D], [E], drawn as "A-B",
     * "C-D" and "E".
     */
    private fun cells(): List<List<Char>> = letterPositions.keys.toList().chunked(configuration.lettersPerCell)

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val cells = cells()
        // With no letters the loop below draws nothing.
        val cellHeight = height.toFloat() / cells.size
        cells.forEachIndexed { index, letters ->
            val text = if (letters.size == 1) "${letters.first()}" else "${letters.first()}-${letters.last()}"
            // The baseline is the cell's top plus (cellHeight - ascent - descent) / 2; ascent is
            // negative, so this centres the glyphs vertically in the cell.
            canvas.drawText(text, width / 2f, cellHeight * index + (cellHeight - paint.ascent() - paint.descent()) / 2, paint)
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        val cells = cells()
        // Only DOWN and MOVE are handled. Returning true on DOWN keeps the following MOVE events
        // coming, so dragging a finger along the bar scrolls as it goes.
        if (cells.isEmpty() || height == 0 || (event.actionMasked != MotionEvent.ACTION_DOWN && event.actionMasked != MotionEvent.ACTION_MOVE)) {
            return super.onTouchEvent(event)
        }
        // For example, with height 500 and 5 cells, y 230 gives 2.3, so cell 2. Moves past the
        // ends are clamped: y -10 gives 0, and y 520 gives 5, clamped to 4.
        val cell = cells[(event.y / height * cells.size).toInt().coerceIn(0, cells.size - 1)]
        // getValue cannot miss, since every cell's letters are keys of letterPositions.
        val position = letterPositions.getValue(cell.first())
        (recyclerView?.layoutManager as? LinearLayoutManager)?.scrollToPositionWithOffset(position, 0)
        return true
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Skipped when oldh is 0, as on the first layout; an unchanged height calls neither
        // method.
        when {
            oldh == 0 -> Unit
            h < oldh -> listener?.onKeyboardUp()
            h > oldh -> listener?.onKeyboardDown()
        }
    }
}
