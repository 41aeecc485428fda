/*
 * Renders a vertically scrolling page view by laying out page bitmaps as tiles and moving them
 * with finger drags and flings. Two PageTile objects move between recycledTiles and mActiveViews.
 * refreshPage runs on every draw and turns the change between touchY and lastTouchY into a pixel
 * offset; scrollTiles clamps that offset to the scroll range and moves the tiles, and recycled
 * tiles are pulled into any gap with content from mListener. onTouchEvent feeds a VelocityTracker
 * whose vertical speed starts a fling on release, and computeScroll moves the touch point along
 * mScroller until it stops.
 */
package app.animation.scroll

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.View
import app.view.util.floatDpToPx
import com.example.newbiechen.ireader.widget.animation.PageAnimation
import java.util.ArrayDeque

class ScrollPageAnimation(vw: Int, vh: Int, marginWidth: Int, marginHeight: Int, view: View, listener: PageAnimation.PageAnimationListener) : PageAnimation(vw, vh, marginWidth, marginHeight, view, listener) {
    companion object {
        /**
         * A distance of 100 dp converted once to pixels and shared by all instances.
         */
        val slop = floatDpToPx(100f)
    }

    /**
     * Holds the tile drawn last in drawAnimation; each pass of the draw loop overwrites it.
     */
    var currentTile: PageTile? = null
    /**
     * Tiles not on screen. The first one is taken whenever a gap opens, and tiles that leave the
     * view are appended at the end.
     */
    private var recycledTiles = ArrayDeque<PageTile>(2)
    /**
     * Tiles on screen, ordered top to bottom. The forward fill appends and the backward fill
     * inserts at index 0, so index 0 is always the topmost tile.
     */
    private val mActiveViews = ArrayList<PageTile>(2)
    private lateinit var bgBitmap: Bitmap
    /**
     * Set to the bitmap of the tile being filled before mListener is asked for its content, and
     * set back to its previous value if that request fails.
     */
    private var nextBitmap : Bitmap? = null       // nullable

    /**
     * Obtained on the first touch event of a gesture, then recycled and cleared on ACTION_UP or
     * ACTION_CANCEL.
     */
    var velocityTracker: VelocityTracker? = null
    /**
     * True only while the constructor runs, so the first refreshPage places one tile without
     * calling mListener.next().
     */
    var singlePage = true
    /**
     * Pixel offset into the content, kept between 0 and mListener.totalScrollY by scrollTiles.
     */
    var scrollPosition = 0

    /**
     * Called by scrollTiles when mListener.hasPage gives different answers for the old and the new
     * scrollPosition.
     */
    var pageChangeListener : (() -> Unit)? = null

    /**
     * A page bitmap together with the source rectangle cut from it and the destination rectangle
     * where it is drawn inside the clipped visible area.
     */
    class PageTile {
        var bitmap: Bitmap? = null
        var srcRect: Rect? = null
        var destRect: Rect? = null
    }


    /**
     * Allocates the background and two view-sized tiles, then places the first tile while
     * singlePage is still true. refreshPage must run after the tiles are in recycledTiles, and
     * singlePage is cleared only afterwards so that later fills ask mListener for pages.
     */
    init {
        // setup the basic bitmap
        bgBitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.RGB_565)


        // setup the tile structure
        for( index in 0..1)
        {
            var tile = PageTile()
            // The bitmap is view-sized while the rectangles start at the visible size; both
            // rectangles are rewritten each time the tile is placed.
            tile.bitmap  = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.RGB_565)
            tile.srcRect = Rect(0,0,visibleWidth, visibleHeight)
            tile.destRect = Rect(0,0, visibleWidth, visibleHeight)

            // push adds at the front, so getFirst later returns the tile pushed last.
            recycledTiles.push(tile)
        }

        refreshPage()
        singlePage = false
    }

    /**
     * The scroller is aborted and isRunning cleared only while the scroller is still moving; a
     * finished scroller leaves isRunning unchanged.
     */
    override fun stopAnimation() {
        if (!mScroller.isFinished) {
            mScroller.abortAnimation()
            isRunning= false
        }
    }

    override fun drawAnimation(canvas: Canvas) {
        // Tiles are moved before drawing so each frame shows positions for the current touch
        // point.
        refreshPage()
        canvas.drawBitmap(bgBitmap, 0f, 0f, null)
        canvas.save();
        // Tile destRect coordinates are relative to the margin corner, and the clip hides the
        // parts of tiles that extend above or below the visible area; restore undoes both the
        // translate and the clip.
        canvas.translate(marginWidth.toFloat(), marginHeight.toFloat())
        canvas.clipRect(0,0, visibleWidth, visibleHeight)

        for( i in 0..(mActiveViews.size-1) )
        {
            currentTile=  mActiveViews[i]
            canvas.drawBitmap( currentTile!!.bitmap!!, currentTile!!.srcRect, currentTile!!.destRect!!, null )
        }

        canvas.restore();
    }

    override fun getBitmap(): Bitmap {
        // Throws NullPointerException if no tile has been placed yet.
        return (nextBitmap!!)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val x = event.x.toInt()
        val y = event.y.toInt()

        if (velocityTracker == null)
            velocityTracker = VelocityTracker.obtain()

        // Every event, including down and up, is added so the velocity read at release covers the
        // whole gesture.
        velocityTracker!!.addMovement(event)

        setTouchPoint(x.toFloat(), y.toFloat())

        when(event.action)
        {
            MotionEvent.ACTION_DOWN -> {
                isRunning = false
                // Pressing down cancels any running fling so the page stays under the finger.
                setStartPoint(x.toFloat(), y.toFloat())
                //停止动画
                stopAnimation()
            }

            // Velocity is recomputed in pixels per second on every move so it is ready when the
            // finger lifts.
            MotionEvent.ACTION_MOVE -> {
                // Calculate the velocity.
                velocityTracker!!.computeCurrentVelocity(1000)
                isRunning = true

                // The redraw calls refreshPage, which moves the tiles by the distance between
                // touchY and lastTouchY.
                view.postInvalidate()
            }

            MotionEvent.ACTION_UP -> {
                isRunning = false

                // startAnimation reads the tracker, so it has to run before the tracker is
                // recycled and set to null.
                startAnimation()
                velocityTracker!!.recycle()
                velocityTracker = null
            }

            MotionEvent.ACTION_CANCEL -> {
                try
                {
                    velocityTracker!!.recycle()
                    velocityTracker = null
                } catch (ex : Exception){
                    ex.printStackTrace()
                }
            }

            else -> {

            }
        }

        return (true)
    }

    /**
     * Frees the memory of both tile bitmaps, whichever list each tile is in; bgBitmap is not freed
     * here.
     */
    override fun updateAnimation() {
        // recycle the bitmaps of the active and the recycled tiles
        for( tile in mActiveViews )
        {
            var bitmap = tile.bitmap
            if (bitmap != null && bitmap.isRecycled() == false)
                bitmap.recycle()
        }
        for( tile in recycledTiles )
        {
            var bitmap = tile.bitmap
            if (bitmap != null && bitmap.isRecycled() == false)
                bitmap.recycle()
        }
    }

    //滚动动画
    override fun computeScroll() {
        //调用startScroll的时候scroller.computeScrollOffset()返回true
        if (mScroller.computeScrollOffset()) {

            val x = mScroller.currX
            val y = mScroller.currY

            setTouchPoint(x.toFloat(), y.toFloat())
            // At the final point, lastTouchY catches up with touchY so the next refreshPage sees
            // no leftover movement, and then mListener is told that the scroll ended.
            if (mScroller.finalX == x && mScroller.finalY == y) {
                //说明滚动结束
                lastTouchY = touchY
                isRunning = false
                mListener.onScrollFinished()
            }

            view.postInvalidate()
        }
    }

    //开始动画
    @Synchronized override fun startAnimation() {
        // A zero vertical speed starts no fling and leaves isRunning unchanged. Otherwise the
        // fling starts from touchY with x fixed at 0 and y bounds of plus and minus Int.MAX_VALUE,
        // so only friction stops it.
        if( velocityTracker!!.yVelocity != 0f )
        {
            isRunning = true
            val startY = touchY.toInt()
            mScroller.fling(0, startY, 0, velocityTracker!!.yVelocity.toInt(), 0, 0, -Int.MAX_VALUE, Int.MAX_VALUE)
        }
    }

    /**
     * Shifts all active tiles by dy and recycles any whose bottom reaches the top edge, then fills
     * downward from coordinate plus dy with tiles of height mListener.currentPage until the
     * visible height is covered. For example, with the last tile ending at 1200, dy of -30 and
     * visibleHeight of 1280, pagecoord is 1170, so one tile is placed from 1170 down to 1170 plus
     * mListener.currentPage.
     */
    fun updateTiles(coordinate : Int, dy: Int )
    {
        var pagecoord = coordinate + dy
        // let's move the active tiles, and see what we end up with
        val iterator = mActiveViews.iterator()
        while( iterator.hasNext() )
        {
            val tile = iterator.next()

            // adjust the position
            tile.destRect!!.top += dy
            tile.destRect!!.bottom += dy

            // has this tile gone off the screen / edge
            if( tile.destRect!!.bottom <= 0 )
            {
                recycledTiles.add( tile )
                iterator.remove()
                // A tile leaving through the top while direction is UP resets direction to NONE
                // and calls setScrolling(false).
                if(direction == PageAnimation.Direction.UP) {
                    mListener.setScrolling(false)
                    direction = PageAnimation.Direction.NONE;
                }

            }
        }

        // The test on mListener.currentPage stops the loop from spinning on a zero height, because
        // pagecoord would then never grow.
        while( (pagecoord < visibleHeight) && (mListener.currentPage > 0) )
        {
            // Only two tiles exist, so the loop ends once recycledTiles is empty, and during
            // construction it ends after placing one tile.
            if (singlePage && mActiveViews.size == 1)
                break
            if( recycledTiles.size == 0 )
                break

            // there's something to put onto the qpage
            //
            var firstTile  : PageTile? = recycledTiles.getFirst()
            if (firstTile == null)
                break

            var oldBitmap     = nextBitmap                             // we need to remember the old bitmap
            nextBitmap        = firstTile.bitmap                       // and set the nextPage to the bitmap to be (re)used

            if (!singlePage)
            {
                // When next() returns false, the tile stays recycled, the active tiles are pinned
                // from 0 down to mListener.currentPage, the scroller is stopped and nothing more
                // is filled.
                if( mListener.next() == false )
                {
                    nextBitmap = oldBitmap                // restore if something went wrong?

                    // reset all active tiles
                    for( tile in mActiveViews )
                    {
                        tile.destRect!!.top = 0;
                        tile.destRect!!.bottom = mListener.currentPage
                    }

                    // done
                    stopAnimation()		// this should be 'suspendAnimation' ( or something )
                    return
                }
            }

            recycledTiles.removeFirst()                              // remove this tile from the recycled tiles
            mActiveViews.add(firstTile)		                        // add this tile to the active tiles

            direction          = PageAnimation.Direction.DOWN
            // The whole source height, 0 to mListener.currentPage, is drawn into a destination of
            // the same height starting at pagecoord.
            firstTile.srcRect!!.top    = 0
            firstTile.srcRect!!.bottom = mListener.currentPage
            firstTile.destRect!!.top   = pagecoord
            firstTile.destRect!!.bottom= (mListener.currentPage + pagecoord)

            pagecoord           += mListener.currentPage
        }
    }

    fun getBackgroundBitmap(): Bitmap {
        return bgBitmap
    }

    /**
     * With no active tiles the layout is rebuilt from the top. Otherwise dy is the negated finger
     * movement, so a finger moving up 30 px gives a dy of 30 and scrolls forward.
     */
    fun refreshPage() {
        if (mActiveViews.size == 0) {
            updateTiles(0, 0)
            direction = PageAnimation.Direction.NONE
        } else {
            var dy = -((touchY - lastTouchY).toInt())
            scrollTiles(dy)
        }
    }

    /**
     * Clamps dy so scrollPosition stays between 0 and mListener.totalScrollY; at position 50, a dy
     * of -80 becomes -50 and the position becomes 0. A negative dy moves tiles down and fills
     * above the topmost tile, while zero or a positive dy continues below the last tile through
     * updateTiles. mActiveViews must not be empty, which refreshPage ensures.
     */
    fun scrollTiles(dy: Int) {
        val oldScrollPos = scrollPosition
        var dy = dy

        if (scrollPosition + dy < 0) {
            dy = -scrollPosition
        } else if (scrollPosition + dy > mListener.totalScrollY) {
            dy = mListener.totalScrollY - scrollPosition
        }

        scrollPosition += dy

        if (mListener.hasPage(oldScrollPos) != mListener.hasPage(scrollPosition)) {
            pageChangeListener?.invoke()
        }

        // firbase is the top edge of the topmost tile before the move; after the shift is added,
        // it marks where the next tile above must end.
        if (dy < 0) {
            // scrolling backward
            var firbase = mActiveViews[0].destRect!!.top

            // This positive copy of dy shadows the parameter, so the tiles move down.
            val dy = -(dy)                                // swap dy

            val iterator = mActiveViews.iterator()
            while( iterator.hasNext() ) {
                val tile = iterator.next()

                // adjust the position
                tile.destRect!!.top += dy
                tile.destRect!!.bottom += dy

                // has this tile gone off the screen / edge
                if( tile.destRect!!.top >= visibleHeight )
                {
                    recycledTiles.add( tile )
                    iterator.remove()
                    if(direction == PageAnimation.Direction.DOWN) {
                        mListener.setScrolling(true)
                        direction = PageAnimation.Direction.NONE;
                    }
                }
            }


            firbase = firbase + dy
            // Fills upward while space remains above firbase. For example, firbase 40 with a
            // height of 1200 places a tile from -1160 to 40, and firbase then becomes -1160, which
            // ends the loop.
            while(    (firbase > 0 )
                   && (mListener.currentPage > 0)
            ) {
                if (singlePage && mActiveViews.size == 1)
                    break
                if( recycledTiles.size == 0 )
                    break

                // there's something to put onto the qpage
                //
                var firstTile  : PageTile? = recycledTiles.getFirst()
                if (firstTile == null)
                    break

                var oldBitmap     = nextBitmap                             // we need to remember the old bitmap
                nextBitmap        = firstTile.bitmap                       // and set the nextPage to the bitmap to be (re)used

                if (singlePage == false)
                {
                    // Here mListener.isScrolling decides instead of next(); when it is false, the
                    // fill is abandoned in the same way as in updateTiles.
                    if (mListener.isScrolling == false) {
                        nextBitmap = oldBitmap                // restore if something went wrong?

                        // reset all active tiles
                        for( tile in mActiveViews )
                        {
                            tile.destRect!!.top = 0;
                            tile.destRect!!.bottom = mListener.currentPage
                        }

                        // done
                        stopAnimation()		// this should be 'suspendAnimation' ( or something )
                        return
                    }
                }

                recycledTiles.removeFirst()                              // remove this tile from the recycled tiles
                // The tile is inserted at index 0 to keep mActiveViews in top-to-bottom order.
                mActiveViews.add( 0, firstTile )

                direction          = PageAnimation.Direction.UP
                firstTile.srcRect!!.top    = 0
                firstTile.srcRect!!.bottom = mListener.currentPage
                firstTile.destRect!!.top   = (firbase - mListener.currentPage)
                firstTile.destRect!!.bottom= (firbase)

                firbase        -= mListener.currentPage
            }
        } else {
            // scrolling forward
            // fetch the last tile
            var tile = mActiveViews[mActiveViews.size-1]
            updateTiles( tile.destRect!!.bottom, -(dy) )
        }
    }
}
