// Stand-in for com.byox.drawview.enums.DrawingCapture of the DrawView library (com.byox.drawview),
// which no package registry serves: the capture format asked of DrawView.createCapture.
package com.byox.drawview.enums;

public enum DrawingCapture {
    BITMAP
}
