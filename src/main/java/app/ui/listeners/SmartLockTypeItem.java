/*
 * Holds resource ids for one smart lock type row (icon, title and description) plus the icon tint
 * color, which SmartLockTypeAdapter reads when filling each row.
 */
package app.ui.listeners;

import com.security.protector.applocker.preference.SmartLockMainActivity;

public class SmartLockTypeItem {
	public int descRes;
	public int iconRes;

	public int iconColor;
	public int titleRes;
	public final SmartLockMainActivity owner;
	public SmartLockTypeItem(SmartLockMainActivity owner, int icon, int iconColor, int title, int desc) {
		this.owner = owner;
		this.iconRes = icon;
		this.iconColor = iconColor;
		this.titleRes = title;
		this.descRes = desc;
	}
}
