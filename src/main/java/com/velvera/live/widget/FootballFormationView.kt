/*
 * Draws a football formation. It inflates a pitch layout, keeps the view at a fixed 142:280
 * width-to-height ratio, and places each player inside the layout's map ConstraintLayout as a
 * shirt image with a number and an optional name. Positions use a 0–100 horizontal scale and a
 * 0–200 vertical scale, which become constraint biases on an invisible 1×1 anchor. Away players
 * are flipped onto the other end of the pitch. The add methods need onFinishInflate to have run
 * first, and clear empties the map before a new formation is drawn.
 */
package com.velvera.live.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet

import com.velvera.live.R
import com.velvera.live.entity.MatchFormation

class FootballFormationView : FrameLayout {

    private var formationView: View? = null

    /**
     * Edge length of the shirt image in pixels, used for both its width and its height.
     */
    private val clothSize by lazy { resources.getDimensionPixelSize(R.dimen.dp40) }
    /**
     * Translucent shadow colour shared by the number and name labels so the white text stays
     * readable over the pitch.
     */
    private val colorShadow by lazy {
        Color.parseColor("#8c484848")
    }

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val width = measuredWidth
        // Height follows width at 280/142, so a 284 px width gives a height of 560 px.
        val height = (measuredWidth / 142.0F * 280).toInt()
        setMeasuredDimension(width, height)
        // The super call measured the inflated pitch with the incoming specs, so it is measured
        // again at the final size to fill the whole view.
        formationView?.measure(
            MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
        )
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        formationView =
            LayoutInflater.from(context).inflate(R.layout.layout_football_formation, this, false)
        addView(formationView)
        // Sample players appear only in the layout editor preview.
        if (isInEditMode) {
            addHomePlayer("什琴斯尼", 1, 50, 10)
            addHomePlayer("弗拉博塔", 47, 20, 30)
            addHomePlayer("博努奇", 19, 40, 30)
            addHomePlayer("达尼洛", 13, 60, 30)
            addHomePlayer("鲁加尼", 24, 80, 30)
            addAwayPlayer("福萨托", 63, 50, 10)
            addAwayPlayer("斯莫林", 6, 30, 30)
            addAwayPlayer("伊巴涅斯", 41, 50, 30)
            addAwayPlayer("法齐奥", 20, 70, 30)
        }
    }

    fun clear() {
        // Removes every view that addPlayer added, while the inflated pitch stays.
        findViewById<ConstraintLayout>(R.id.map).removeAllViews()
    }

    fun addHomePlayer(player: MatchFormation.Player?) {
        // A null player adds nothing.
        player ?: return
        addHomePlayer(player.name, player.shirtNumber, player.x, player.y)
    }

    fun addHomePlayer(name: String?, number: Int, x: Int, y: Int) {
        addPlayer(name, number, R.mipmap.ic_football_formation_cloth_home, x, y)
    }

    fun addAwayPlayer(player: MatchFormation.Player?) {
        player ?: return
        addAwayPlayer(player.name, player.shirtNumber, player.x, player.y)
    }

    // Away side is mirrored onto the opposite half of the pitch
    fun addAwayPlayer(name: String?, number: Int, x: Int, y: Int) {
        // An away player given as (50, 10) is drawn at (50, 190), which is a vertical bias of
        // 0.95.
        addPlayer(
            name,
            number,
            R.mipmap.ic_football_formation_cloth_away,
            100 - x,
            200 - y
        )
    }

    fun addPlayer(name: String?, number: Int, cloth: Int, x: Int, y: Int) {
        // The IDs are built from the call's arguments so the anchor, shirt and labels can
        // constrain to each other, and the same arguments always give the same IDs.
        val id = "$name$number$cloth$x$y"
        val centerId = "centerId$id".hashCode()
        val clothId = "clothId$id".hashCode()
        val numberId = "numberId$id".hashCode()
        val nameId = "nameId$id".hashCode()
        // An invisible 1×1 anchor is pinned to all four parent edges, and the biases slide it
        // across the map. For example, x=20 and y=30 give a horizontal bias of 0.2 and a vertical
        // bias of 0.15.
        findViewById<ConstraintLayout>(R.id.map).addView(
            View(context).apply {
                this.id = centerId
            },
            ConstraintLayout.LayoutParams(1, 1)
                .apply {
                    startToStart = ConstraintSet.PARENT_ID
                    endToEnd = ConstraintSet.PARENT_ID
                    topToTop = ConstraintSet.PARENT_ID
                    bottomToBottom = ConstraintSet.PARENT_ID
                    verticalBias = y / 200.0F
                    horizontalBias = x / 100.0F
                }
        )

        // The shirt is centred on the anchor, so the anchor marks the middle of the shirt.
        findViewById<ConstraintLayout>(R.id.map).addView(ImageView(context).apply {
            this.id = clothId
            setImageResource(cloth)
        }, ConstraintLayout.LayoutParams(clothSize, clothSize)
            .apply {
                startToStart = centerId
                endToEnd = centerId
                topToTop = centerId
                bottomToBottom = centerId
            })
        findViewById<ConstraintLayout>(R.id.map).addView(TextView(context).apply {
            this.id = numberId
            // A number of zero or below shows as empty text.
            text = if (number > 0) number.toString() else ""
            textSize = 12.0f
            setTextColor(Color.WHITE)
            setShadowLayer(3.0f, 0.0f, 1.0f, colorShadow)
        }, ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.WRAP_CONTENT,
            ConstraintLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            startToStart = clothId
            endToEnd = clothId
            topToTop = clothId
            bottomToBottom = clothId
        })
        // A player without a name gets only the shirt and number.
        if (name.isNullOrEmpty()) return
        // The name sits under the shirt and is inserted at index 0, so it is drawn beneath the
        // views added before it.
        findViewById<ConstraintLayout>(R.id.map).addView(TextView(context).apply {
            this.id = nameId
            this.text =
                if (name.length > 7) "${name.substring(0, 6)}\n${name.substring(6)}" else name
            textSize = 8.0f
            setTextColor(Color.WHITE)
            gravity = Gravity.CENTER
            setShadowLayer(3.0f, 0.0f, 1.0f, colorShadow)
        }, 0, ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.WRAP_CONTENT,
            ConstraintLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            startToStart = clothId
            endToEnd = clothId
            topToBottom = clothId
        })
    }
}
