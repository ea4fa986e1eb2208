/*
 * Shows the prompt to buy Plus over the karaoke player and passes its two button clicks to a
 * presenter. The constructor inflates the layout, binds the annotated fields with ButterKnife,
 * sets the typefaces and installs the click handlers. The presenter is supplied later through
 * setPresenter. Until then the handlers call nothing, because they use a null-safe call.
 */
package com.beltavia.karaoke.player.buy_plus

import com.beltavia.R

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import butterknife.BindView
import butterknife.ButterKnife
import com.beltavia.common.ISingTextButton
import com.beltavia.common.ISingTextView
import com.beltavia.common.LayoutUtil
import com.beltavia.karaoke.player.IPlayerActivityPresenterCallback
import com.beltavia.karaoke.recording.views.CommunityActionButton

class BuyPlusKaraokeView : FrameLayout {
    private var presenter: IPlayerActivityPresenterCallback? = null

    @BindView(R.id.buy_plus_karaoke_not_now_text_view_2)
    lateinit var notNowTextView2: ISingTextButton

    @BindView(R.id.karaoke_buy_plus_title)
    lateinit var karaokeBuyPlusTitle: ISingTextView

    @BindView(R.id.karaoke_buy_plus_description)
    lateinit var karaokeBuyPlusDescription: ISingTextView

    @BindView(R.id.community_action_button)
    lateinit var communityActionButton: CommunityActionButton

    /**
     * This is the only constructor, so the view is meant to be inflated from XML.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        View.inflate(context, R.layout.buy_plus_view, this)
        // The lateinit fields are looked up among the children inflated just above. Reading them
        // before this call throws.
        ButterKnife.bind(this)
        karaokeBuyPlusTitle.typeface = LayoutUtil.getExtraBoldTypeFace(context)
        karaokeBuyPlusDescription.typeface = LayoutUtil.getSemiboldTypeFace(context)
        notNowTextView2.typeface = LayoutUtil.getBoldTypeFace(context)

        notNowTextView2.setOnClickListener {
            presenter?.buyPlusViewNotNowClicked()
        }
        communityActionButton.onButtonClicked = { presenter?.premiumButtonClicked() }
    }

    fun setPresenter(presenter: IPlayerActivityPresenterCallback) {
        this.presenter = presenter
    }
}
