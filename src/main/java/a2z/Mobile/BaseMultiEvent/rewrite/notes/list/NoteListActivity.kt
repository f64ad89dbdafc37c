/*
 * A distinct activity type; all its behaviour comes from ExtrasActivity.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.notes.list

import a2z.Mobile.BaseMultiEvent.rewrite.base.activity.ExtrasActivity

class NoteListActivity : ExtrasActivity()
