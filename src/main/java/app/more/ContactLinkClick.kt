/*
 * Opens a contact link on tap. When privacy is agreed but the item's platform, resolved from its
 * title, is not enabled in PrivacyConfig, it first shows a privacy dialog. The dialog's listener
 * marks that platform allowed and then opens the link. The analytics event is sent right away
 * either way, before any answer to the dialog.
 */
package app.more

import android.content.DialogInterface
import android.view.View
import app.common.LocaleUtil
import app.common.UiUtils
import org.ElvaNor.arch.api.model.ContactLinkModel
import org.ElvaNor.arch.util.GAEventSendUtil
import org.ElvaNor.more.PrivacyConfig
import org.ElvaNor.more.ThreePartyFragment

class ContactLinkClick(
    private val fragment: ThreePartyFragment,
    private val item: ContactLinkModel.ListBean
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // When privacy has not been agreed, this is false and the link opens directly, with no
        // dialog.
        val needShowPrivacy = LocaleUtil.isPrivacyAgreed() && !PrivacyConfig.getInstance()
            .isEnabled(ThreePartyFragment.resolvePlatform(fragment, item.title))
            
        if (needShowPrivacy) {
            UiUtils.showPrivacyDialog(
                fragment.requireContext(),
                DialogInterface.OnClickListener { _, _ ->
                    PrivacyConfig.getInstance()
                        .setPlatformAllowed(ThreePartyFragment.resolvePlatform(fragment, item.title), true)
                    d0.m.t.a.p.m.b1.a.T0(item.link)
                },
                null
            )
        } else {
            d0.m.t.a.p.m.b1.a.T0(item.link)
        }
        
        GAEventSendUtil.sendEvent(
            "联系我们-联系方式", item.title
        )
    }
}
