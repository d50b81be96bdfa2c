/*
 * Callable action that opens the detail screen on its debug section, started from the given main
 * activity.
 */
package es.lanvevex.podasytalasgonzalez.ui

import es.lanvevex.podasytalasgonzalez.ui.DetailActivity.Section

internal class DebugSectionAction(private val activity: MainActivity) : (() -> Unit) {
    override fun invoke() {
        activity.startActivity(DetailActivity.getIntent(activity, Section.DEBUG))
    }
}
