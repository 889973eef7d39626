/*
 * toString builds the shown text from the item's own title, or, when there is none, from the
 * account description for an account identity or otherwise the identity's e-mail. Indented items
 * get two leading spaces, and a subtitle is added in parentheses.
 */
package com.onegravity.k10.coreui.view.spinner;

import com.onegravity.k10.Account;
import com.onegravity.k10.Identity;

/**
 * A spinner entry for an identity (an account), or one with a title of its own.
 */
public class SpinnerItem implements SpinnerEntry {
    private final Identity identity;
    private final boolean indented;
    private final String title;
    private final String subtitle;

    public SpinnerItem(Identity identity, boolean indented, String title, String subtitle, boolean separator) {
        this.identity = identity;
        this.indented = indented;
        this.title = title;
        this.subtitle = subtitle;
    }

    public Identity getIdentity() {
        return identity;
    }

    @Override
    public String toString() {
        String text = title != null ? title : identity.isAccount() ? ((Account) identity).getDescription() : identity.getEmail();
        // For example, indented, title "Work", subtitle "2" gives "  Work (2)".
        return (indented ? "  " : "") + text + (subtitle != null ? " (" + subtitle + ")" : "");
    }
}
