/*
 * A distinct activity type; all its behaviour comes from ExtrasActivity.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.photobooth

import a2z.Mobile.BaseMultiEvent.rewrite.base.activity.ExtrasActivity

class PhotoboothActivity : ExtrasActivity()
