/*
 * Shows, as text, the extras the screen was opened with, all through ExtrasActivity.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.beacon.list

import a2z.Mobile.BaseMultiEvent.rewrite.base.activity.ExtrasActivity

class BeaconListActivity : ExtrasActivity()
