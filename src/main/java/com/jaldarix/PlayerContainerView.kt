/*
 * Registers the RNTPlayerVideo view manager: React props set playerInstance and isBound on the
 * view, and after each update the view is attached to, or detached from, the matching PlayerVideo.
 */
package com.jaldarix

import com.facebook.react.uimanager.SimpleViewManager
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.ViewManagerDelegate
import com.facebook.react.viewmanagers.RNTPlayerVideoViewManagerDelegate
import com.facebook.react.viewmanagers.RNTPlayerVideoViewManagerInterface
import java.lang.ref.WeakReference

/**
 * The RNTPlayerVideo view: a [MyPlayerView] showing the player at index playerInstance of
 * [PlayerVideo.instances] while isBoundToPlayer is set.
 */
class PlayerContainerView : SimpleViewManager<MyPlayerView>(), RNTPlayerVideoViewManagerInterface<MyPlayerView> {

    private val delegate = RNTPlayerVideoViewManagerDelegate(this)

    override fun getDelegate(): ViewManagerDelegate<MyPlayerView> = delegate

    override fun getName(): String = "RNTPlayerVideo"

    override fun createViewInstance(context: ThemedReactContext): MyPlayerView =
        MyPlayerView(context).apply { useController = false }

    override fun setPlayerInstance(view: MyPlayerView, value: Int) {
        view.playerInstance = value
    }

    override fun setIsBoundToPlayer(view: MyPlayerView, value: Boolean) {
        view.isBound = value
    }

    // Both props are applied first, so the binding never depends on their order.
    override fun onAfterUpdateTransaction(view: MyPlayerView) {
        super.onAfterUpdateTransaction(view)
        // An unbound view or an index outside instances yields null; for example, index 3 with two
        // players gives null rather than an exception.
        val instance = if (view.isBound) PlayerVideo.instances.getOrNull(view.playerInstance) else null
        if (instance == null) {
            // Unbinds only if something is attached, so repeated updates without a player do
            // nothing.
            if (view.attachedPlayer != null) view.unbindPreserveSurface()
        } else if (view.attachedPlayer !== instance.player) {
            // Reached only when attachedPlayer differs from the chosen player, so an update naming
            // the same player leaves playback and the first-frame wait alone.
            view.player = instance.player
            // Weak, so the player does not keep a dropped view alive; the last view bound replaces
            // any earlier one.
            instance.boundView = WeakReference(view)
            view.awaitFirstFrame()
        }
    }
}
