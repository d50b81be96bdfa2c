@file:JvmName("FullScreenGalleryActivityKt")

package es.lanvevex.podasytalasgonzalez.ui

import android.animation.Animator
import android.support.v7.widget.Toolbar
import android.view.View
import es.lanvevex.podasytalasgonzalez.util.gone
import es.lanvevex.podasytalasgonzalez.util.visible

// Fades the toolbar out when shown, or in when hidden
fun Toolbar.toggle() {
    if (visibility == View.VISIBLE) {
        animate()
            .alpha(0F)
            .setListener(object : SimpleAnimationListener() {
            override fun onAnimationEnd(animation: Animator?) {
                // gone() runs only after the fade ends, so the fade-out stays visible.
                this@toggle.gone()
            }
        })
    } else {
        animate()
            .alpha(1F)
            .setListener(object : SimpleAnimationListener() {
            override fun onAnimationStart(animation: Animator?) {
                // Alpha is reset to 0 so the toolbar fades in from transparent, not from an
                // earlier alpha.
                this@toggle.alpha = 0F
                this@toggle.visible()
            }
        })
    }
}
