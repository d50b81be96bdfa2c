/*
 * Implements every Animator.AnimatorListener callback as a no-op, so open subclasses override only
 * the callbacks they need.
 */
package es.lanvevex.podasytalasgonzalez.ui

import android.animation.Animator

open class SimpleAnimationListener : Animator.AnimatorListener {
    override fun onAnimationRepeat(animation: Animator?) {
    }

    override fun onAnimationCancel(animation: Animator?) {
    }

    override fun onAnimationStart(animation: Animator?) {
    }

    override fun onAnimationEnd(animation: Animator?) {
    }
}
