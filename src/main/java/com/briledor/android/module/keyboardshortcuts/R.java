package com.briledor.android.module.keyboardshortcuts;

public final class R {
	
	private R() {
	}

	public static final class raw {
		
		private raw() {
		}

		public static final int keyboard_layouts_de_de = 2131820545;
		public static final int keyboard_layouts_es_es = 2131820546;
		public static final int keyboard_layouts_fr_fr = 2131820547;
	}

	public static final class string {
		
		private string() {
		}

		public static final int keyboard_layouts_label_de_de_keyboard = 2131886422;
		public static final int keyboard_layouts_label_es_es_keyboard = 2131886423;
		public static final int keyboard_layouts_label_fr_fr_keyboard = 2131886424;
	}

	public static final class xml {
		
		private xml() {
		}

		public static final int keyboard_layouts = 2132082689;
	}
	
}
