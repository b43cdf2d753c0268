/*
 * Shows a privacy policy consent screen whose continue button is enabled only while the accept
 * checkbox is checked, and reports the outcome to the host activity. The host must implement
 * PrivacyPolicyListener. Otherwise listener is null and both accept and decline are silently
 * dropped. Tapping the underlined disclaimer opens the full document through the legal gateway.
 */
package ui.account

import android.graphics.Paint
import android.os.Bundle
import android.view.View
import com.garmin.android.apps.explore.R
import com.garmin.android.lib.legal.LegalDocumentEnum
import com.garmin.android.lib.legal.LegalGatewayActivity
import app.ui.support.fragmentViewBinding
import app.binding.FragmentChinesePrivacyPolicyBinding
import app.settings3.ChinaEnvironmentChecker
import base.BaseFragment

class PrivacyPolicyFragment : BaseFragment(R.layout.fragment_chinese_privacy_policy) {

    interface PrivacyPolicyListener {
        fun onDecline()
        fun onAccept()
    }

    private val views by fragmentViewBinding(FragmentChinesePrivacyPolicyBinding::bind)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindViews(views, savedInstanceState)
    }

    /**
     * This is resolved on every call, so it follows whichever activity the fragment is currently
     * attached to.
     */
    private val listener: PrivacyPolicyListener?
        get() = activity as? PrivacyPolicyListener

    private fun bindViews(views: FragmentChinesePrivacyPolicyBinding, savedInstanceState: Bundle?) {
        views.content.privacyPolicyDisclaimer.text = getString(R.string.label_privacy_policy_disclaimer)
        views.content.privacyPolicyDisclaimer.paintFlags = views.content.privacyPolicyDisclaimer.paintFlags or Paint.UNDERLINE_TEXT_FLAG
        views.content.privacyPolicyDisclaimer.setOnClickListener(this::openPrivacyPolicy)

        views.toolbar.setNavigationOnClickListener(this::onNavigationClicked)
        views.continueButton.setOnClickListener { onAcceptClicked(views) }

        // Only a fresh start clears the box. After recreation the restored checked state is kept,
        // and updateContinueButton then reflects it.
        if (savedInstanceState == null) {
            views.content.acceptCheckbox.isChecked = false
        }

        views.content.acceptCheckbox.setOnCheckedChangeListener { _, _ -> updateContinueButton(views) }

        views.content.acceptCheckbox.text = getString(R.string.label_accept_privacy_policy)
        views.content.acceptCheckbox.paintFlags = views.content.acceptCheckbox.paintFlags or Paint.UNDERLINE_TEXT_FLAG

        // This is called once here because the box is set before its listener is attached, so the
        // button would otherwise keep its layout state.
        updateContinueButton(views)
    }

    fun updateContinueButton(views: FragmentChinesePrivacyPolicyBinding) {
        views.continueButton.isEnabled = views.content.acceptCheckbox.isChecked
    }

    private fun onAcceptClicked(views: FragmentChinesePrivacyPolicyBinding) {
        // The checkbox is checked again at click time, and an unchecked state reports a decline
        // rather than an accept.
        if (views.content.acceptCheckbox.isChecked) {
            listener?.onAccept()
        } else {
            listener?.onDecline()
        }
    }

    private fun onNavigationClicked(view: View) {
        listener?.onDecline()
    }

    private fun openPrivacyPolicy(view: View) {

        // activity!! requires the fragment to be attached and throws otherwise.
        LegalGatewayActivity.start(activity!!,
                123,
                LegalDocumentEnum.GARMIN_EXPLORE_PRIVACY_POLICY,
                ChinaEnvironmentChecker.isChinaEnvironment(),
                false, null, true, null)
    }

    companion object {
        fun newInstance() = PrivacyPolicyFragment()
    }
}
