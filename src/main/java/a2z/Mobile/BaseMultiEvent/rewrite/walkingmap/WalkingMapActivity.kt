/*
 * A distinct activity type; all its behaviour comes from ExtrasActivity.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.walkingmap

import a2z.Mobile.BaseMultiEvent.rewrite.base.activity.ExtrasActivity

class WalkingMapActivity : ExtrasActivity()
