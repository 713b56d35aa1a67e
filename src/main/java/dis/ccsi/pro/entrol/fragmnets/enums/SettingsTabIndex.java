/*
 * Describes the settings screen's three tabs by position index, title string and icon. It also
 * nests ServerLocation, giving a title for remote or local, and ServerType, giving a title and
 * icon for photos data or photos. Every int stored here is a resource id that callers resolve.
 */
package dis.ccsi.pro.entrol.fragmnets.enums;

import dis.ccsi.pro.entrol.R;

public enum SettingsTabIndex {
    /**
     * The indexes 0 to 2 match the declaration order, so each index equals ordinal().
     */
    GENERAL(0, R.string.title_fragment_settings_subtitle_general, R.drawable.ic_build_white_18dp),
    UI(1, R.string.title_fragment_settings_subtitle_ui, R.drawable.ic_insert_photo_white_18dp),
    URL(2, R.string.title_fragment_settings_subtitle_server, R.drawable.ic_cloud_queue_white_18dp);

    private final int index;
    private final int title;
    private final int icon;

    SettingsTabIndex(final int index, final int title, final int icon) {
        this.index = index;
        this.title = title;
        this.icon = icon;
    }

    public int getIndex() {
        return index;
    }

    public int getTitle() {
        return title;
    }

    public int getIcon() {
        return icon;
    }

    public enum ServerLocation {
        REMOTE(R.string.settings_server_remote_title),
        LOCAL(R.string.settings_server_local_title);

        /**
         * Unlike the other fields in this file, resTitle is neither private nor final.
         */
        int resTitle;

        ServerLocation(int title) {
            this.resTitle = title;
        }

        public int getResTitle() {
            return resTitle;
        }
    }

    public enum ServerType {
        PHOTOS_DATA(R.string.settings_server_photos_data, R.drawable.ic_photo_camera_black_24dp),
        PHOTOS(R.string.settings_server_photos, R.drawable.ic_insert_photo_black_18dp);

        private final int title;
        private final int icon;

        ServerType(int title, int icon) {
            this.title = title;
            this.icon = icon;
        }

        public int getTitle() {
            return title;
        }

        public int getIcon() {
            return icon;
        }
    }
}
