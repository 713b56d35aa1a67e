/*
 * Carries the fragment to show, its tag and the back-stack flag, all set in one constructor call.
 */
package dis.ccsi.pro.entrol.app.otto.events.ui;

import androidx.fragment.app.Fragment;

import dis.ccsi.pro.entrol.fragmnets.enums.FragmentTag;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * Asks the main screen to show another fragment.
 */
@Data
@AllArgsConstructor
public class OnReplaceFragmentEvent {
    private FragmentTag tag;
    private Fragment fragment;
    private boolean addToBackStack;
}
