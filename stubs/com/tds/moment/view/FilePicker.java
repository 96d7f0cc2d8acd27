// Stand-in for the moment module's file picker, which can't be had here; TapMomentHelper only checks that it loads.
package com.tds.moment.view;

public class FilePicker {
}
