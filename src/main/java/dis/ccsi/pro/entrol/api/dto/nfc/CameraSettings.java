/*
 * Pairs each camera flash mode with the drawable resource shown for it; the outer enum has no
 * constants and serves only as a namespace.
 */
package dis.ccsi.pro.entrol.api.dto.nfc;

import dis.ccsi.pro.entrol.R;

public enum CameraSettings {
    ;

    public enum Flash {
        AUTO(R.drawable.ic_flash_auto_white_24dp),
        ON(R.drawable.ic_flash_on_white_24dp),
        OFF(R.drawable.ic_flash_off_white_24dp),
        TORCH(R.drawable.ic_highlight_white_24dp);

        private final int icon;

        public int getIcon() {
            return icon;
        }

        Flash(final int icon) {
            this.icon = icon;
        }
    }
}
