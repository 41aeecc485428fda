/*
 * Hosts note editing: start packs a note and two flags into a Bundle, and initData reads them back
 * from the intent under the same keys to build an EditNoteFragment, then applies brightness.
 */
package org.ElvaNor.book

import android.os.Bundle
import d0.m.t.a.p.m.b1.a
import app.common.UiUtils
import org.ElvaNor.arch.api.model.Note
import org.ElvaNor.base.BaseActivity
import org.ElvaNor.book.fragment.EditNoteFragment
import v.a0.b

/**
 * 编辑笔记界面
 */
class EditNoteActivity : BaseActivity() {
	
	companion object {
		/**
		 * Both flags default to false, matching the fallback values initData uses when a key is
		 * absent.
		 */
		fun start(note: Note, isReadMode: Boolean = false, isNew: Boolean = false) {
			val args = Bundle()
			args.putParcelable("note", note)
			args.putBoolean("isReadMode", isReadMode)
			args.putBoolean("isNew", isNew)
			b.u0(args, EditNoteActivity::class.java)
		}
	}
	
	override fun getLayoutResId(): Int {
		return R.layout.activity_edit_note
	}
	
	override fun initViews() {
	}
	
	override fun initData() {
		// The !! means launching without a "note" extra throws here, so callers go through start
		// or supply that key.
		val note = intent.getParcelableExtra<Note>("note")!!
		val isReadMode = intent.getBooleanExtra("isReadMode", false)
		val isNew = intent.getBooleanExtra("isNew", false)
		
		a.t1(EditNoteFragment(note, isReadMode, isNew))
		
		UiUtils.initBrightness(this)
	}
	
}
