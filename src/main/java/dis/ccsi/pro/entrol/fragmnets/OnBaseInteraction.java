/*
 * Operations a fragment can call on its implementer to set toolbar title and subtitle and to open,
 * fill or close NFC control dialogs.
 */
package dis.ccsi.pro.entrol.fragmnets;

import dis.ccsi.pro.entrol.api.dto.nfc.NfcTagData;
import dis.ccsi.pro.entrol.app.otto.events.OnNfcControlResponseEvent;

public interface OnBaseInteraction {
 void setToolbarTitle(String title);
 void setToolbarSubtitle(String subtitle);

 void showNfcControlDialog();
 void showNfcControlResponseDialog(OnNfcControlResponseEvent controlResponseEvent);
 void closeSbsDialog();
 void addNfcDataToDialog(NfcTagData nfcTagData);
}
