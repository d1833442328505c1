/*
 * Computes the rectangle of one cell of a split-screen layout inside a bounding rectangle. The
 * constructor fixes the cell count. getCellWindowRect reduces the index modulo that count and
 * dispatches to the layout for 1, 4, 6, 8, 9 or 16 cells, returning null for any other count. Each
 * call builds a new Rect. The 4-, 9- and 16-cell layouts are equal grids; the 6- and 8-cell
 * layouts give cell 0 a large block and tile the rest along the right and bottom edges.
 */
package com.android.dahua.dhplaycomponent.windowcomponent.utils;

import android.graphics.Rect;

public class CellWindowPosition {
    /**
     * Number of cells; it selects the layout and is the modulus for indices, so it must not be
     * zero or the modulo throws ArithmeticException.
     */
    int mCellNumber;

    public CellWindowPosition(int pCellNumber){
        mCellNumber=pCellNumber;
    }
    public Rect getCellWindowRect(int index, Rect rect) {
        // Indices wrap around: with 4 cells, index 10 maps to cell 2. A negative index gives a
        // negative remainder that matches no case, so the four-cell layout returns null and the
        // others return an empty Rect.
        int cellSerialNo = index % mCellNumber;
        switch (mCellNumber) {
            case 1:
                return this.getOneCellWindowRect(rect);
            case 4:
                return this.getFourCellWindowRect(cellSerialNo, rect);
            case 6:
                return this.getSixCellWindowRect(cellSerialNo, rect);
            case 8:
                return this.getEightCellWindowRect(cellSerialNo, rect);
            case 9:
                return this.getNineCellWindowRect(cellSerialNo, rect);
            case 16:
                return this.getSixteenCellWindowRect(cellSerialNo, rect);
            default:
                return null;
        }
    }

    /**
     * Copies the bounds into a new Rect so the result can be changed without touching the
     * argument.
     */
    public Rect getOneCellWindowRect(Rect rect) {
        Rect cellRect = new Rect();
        cellRect.set(rect);
        return cellRect;
    }

    // width and height below are the size of one cell; the rect's origin is added per cell
    private Rect getNineCellWindowRect(int cellSerialNo, Rect rect) {
        Rect cellRect = new Rect();
        // Integer division drops any remainder, so for a width of 100 each cell is 33 wide and the
        // last column ends at left + 99.
        int width = rect.width() / 3;
        int height = rect.height() / 3;
        // Cells are numbered left to right, top to bottom: row is cellSerialNo / 3 and column is
        // cellSerialNo % 3.
        switch (cellSerialNo) {
            case 0:
                cellRect.set(rect.left + width * 0, rect.top, rect.left + width + width * 0, rect.top + height);
                break;
            case 1:
                cellRect.set(rect.left + width * 1, rect.top, rect.left + width + width * 1, rect.top + height);
                break;
            case 2:
                cellRect.set(rect.left + width * 2, rect.top, rect.left + width + width * 2, rect.top + height);
                break;
            case 3:
                cellRect.set(rect.left + width * 0, rect.top + height * 1, rect.left + width + width * 0, rect.top + height + height * 1);
                break;
            case 4:
                cellRect.set(rect.left + width * 1, rect.top + height * 1, rect.left + width + width * 1, rect.top + height + height * 1);
                break;
            case 5:
                cellRect.set(rect.left + width * 2, rect.top + height * 1, rect.left + width + width * 2, rect.top + height + height * 1);
                break;
            case 6:
                cellRect.set(rect.left + width * 0, rect.top + height * 2, rect.left + width + width * 0, rect.top + height + height * 2);
                break;
            case 7:
                cellRect.set(rect.left + width * 1, rect.top + height * 2, rect.left + width + width * 1, rect.top + height + height * 2);
                break;
            case 8:
                cellRect.set(rect.left + width * 2, rect.top + height * 2, rect.left + width + width * 2, rect.top + height + height * 2);
                break;
        }
        return cellRect;
    }

    private Rect getSixCellWindowRect(int cellSerialNo, Rect rect) {
        Rect cellRect = new Rect();
        // Here width and height are a third of the size plus the origin offset. For rect
        // (0,0,900,600) they are 300 and 200: cell 0 spans (0,0,600,400), two cells wide and high,
        // cells 1 and 2 fill the right column beside it, and cells 3 to 5 fill the bottom row.
        int width = rect.width() / 3 + rect.left;
        int height = rect.height() / 3 + rect.top;
        switch (cellSerialNo) {
            case 0:
                cellRect.set(rect.left + width * 0, rect.top, width + width * 1, height + height * 1);
                break;
            case 1:
                cellRect.set(rect.left + width * 2, rect.top, width + width * 2, height);
                break;
            case 2:
                cellRect.set(rect.left + width * 2, rect.top + height * 1, width + width * 2, height + height * 1);
                break;
            case 3:
                cellRect.set(rect.left + width * 0, rect.top + height * 2, width + width * 0, height + height * 2);
                break;
            case 4:
                cellRect.set(rect.left + width * 1, rect.top + height * 2, width + width * 1, height + height * 2);
                break;
            case 5:
                cellRect.set(rect.left + width * 2, rect.top + height * 2, width + width * 2, height + height * 2);
                break;
        }
        return cellRect;
    }

    private Rect getEightCellWindowRect(int cellSerialNo, Rect rect) {
        Rect cellRect = new Rect();
        // A quarter of the size plus the origin offset. For rect (0,0,800,800) both are 200: cell
        // 0 spans (0,0,600,600), three cells square, cells 1 to 3 stack down the right column, and
        // cells 4 to 7 fill the bottom row.
        int width = rect.width() / 4 + rect.left;
        int height = rect.height() / 4 + rect.top;
        switch (cellSerialNo) {
            case 0:
                cellRect.set(rect.left + width * 0, rect.top, width + width * 2, height + height * 2);
                break;
            case 1:
                cellRect.set(rect.left + width * 3, rect.top, width + width * 3, height);
                break;
            case 2:
                cellRect.set(rect.left + width * 3, rect.top + height, width + width * 3, height + height * 1);
                break;
            case 3:
                cellRect.set(rect.left + width * 3, rect.top + height * 2, width + width * 3, height + height * 2);
                break;
            case 4:
                cellRect.set(rect.left + width * 0, rect.top + height * 3, width + width * 0, height + height * 3);
                break;
            case 5:
                cellRect.set(rect.left + width * 1, rect.top + height * 3, width + width * 1, height + height * 3);
                break;
            case 6:
                cellRect.set(rect.left + width * 2, rect.top + height * 3, width + width * 2, height + height * 3);
                break;
            case 7:
                cellRect.set(rect.left + width * 3, rect.top + height * 3, width + width * 3, height + height * 3);
                break;
        }
        return cellRect;
    }

    private Rect getSixteenCellWindowRect(int cellSerialNo, Rect rect) {
        Rect cellRect = new Rect();
        // A 4x4 grid numbered left to right, top to bottom. For rect (0,0,400,400) each step is
        // 100, so cell 5 is (100,100,200,200) and cell 15 is (300,300,400,400).
        int width = rect.width() / 4 + rect.left;
        int height = rect.height() / 4 + rect.top;
        switch (cellSerialNo) {
            case 0:
                cellRect.set(rect.left + width * 0, rect.top, width + width * 0, height);
                break;
            case 1:
                cellRect.set(rect.left + width * 1, rect.top, width + width * 1, height);
                break;
            case 2:
                cellRect.set(rect.left + width * 2, rect.top, width + width * 2, height);
                break;
            case 3:
                cellRect.set(rect.left + width * 3, rect.top, width + width * 3, height);
                break;
            case 4:
                cellRect.set(rect.left + width * 0, rect.top + height * 1, width + width * 0, height + height * 1);
                break;
            case 5:
                cellRect.set(rect.left + width * 1, rect.top + height * 1, width + width * 1, height + height * 1);
                break;
            case 6:
                cellRect.set(rect.left + width * 2, rect.top + height * 1, width + width * 2, height + height * 1);
                break;
            case 7:
                cellRect.set(rect.left + width * 3, rect.top + height * 1, width + width * 3, height + height * 1);
                break;
            case 8:
                cellRect.set(rect.left + width * 0, rect.top + height * 2, width + width * 0, height + height * 2);
                break;
            case 9:
                cellRect.set(rect.left + width * 1, rect.top + height * 2, width + width * 1, height + height * 2);
                break;
            case 10:
                cellRect.set(rect.left + width * 2, rect.top + height * 2, width + width * 2, height + height * 2);
                break;
            case 11:
                cellRect.set(rect.left + width * 3, rect.top + height * 2, width + width * 3, height + height * 2);
                break;
            case 12:
                cellRect.set(rect.left + width * 0, rect.top + height * 3, width + width * 0, height + height * 3);
                break;
            case 13:
                cellRect.set(rect.left + width * 1, rect.top + height * 3, width + width * 1, height + height * 3);
                break;
            case 14:
                cellRect.set(rect.left + width * 2, rect.top + height * 3, width + width * 2, height + height * 3);
                break;
            case 15:
                cellRect.set(rect.left + width * 3, rect.top + height * 3, width + width * 3, height + height * 3);
                break;
        }
        return cellRect;
    }

    private Rect getFourCellWindowRect(int cellSerialNo,Rect rect) {
        Rect cellRect = new Rect();
        switch (cellSerialNo) {
            case 0:
                // Halves use integer division and the right and bottom cells extend to rect.right
                // and rect.bottom, so an odd remainder goes to them: for (0,0,101,100) cell 0 is
                // (0,0,50,50) and cell 1 is (50,0,101,50).
                cellRect.set(rect.left, rect.top, (rect.right - rect.left) / 2 + rect.left, (rect.bottom - rect.top) / 2 + rect.top);
                break;
            case 1:
                cellRect.set((rect.right - rect.left) / 2 + rect.left, rect.top, rect.right, (rect.bottom - rect.top) / 2 + rect.top);
                break;
            case 2:
                cellRect.set(rect.left, (rect.bottom - rect.top) / 2 + rect.top, (rect.right - rect.left) / 2 + rect.left, rect.bottom);
                break;
            case 3:
                cellRect.set((rect.right - rect.left) / 2 + rect.left, (rect.bottom - rect.top) / 2 + rect.top, rect.right, rect.bottom);
                break;
            default:
                // Reached only for a negative index, since a non-negative index modulo 4 always
                // gives 0 to 3.
                cellRect = null;
        }
        return cellRect;
    }

}
