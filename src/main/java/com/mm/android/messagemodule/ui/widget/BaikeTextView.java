/*
 * Draws a TextView's text itself, character by character, justifying each line to the view width.
 * onMeasure calls measureTextHeight, which normalises the trimmed text, splits it into TextLine
 * ranges with splitLines and sets the height to the line count times text size plus spacing.
 * onDraw re-reads size, colour, padding and spacing, then draws the lines kept from the last
 * measure, so measure must run before draw. Each TextLine holds an inclusive character range, a
 * 1-based line number and an offset subtracted from every character's advance: a negative offset
 * stretches a short line, a positive one squeezes an overlong one.
 */
package com.mm.android.messagemodule.ui.widget;


import com.mm.android.messagemodule.R;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.ArrayList;

public class BaikeTextView extends TextView {

    public Context context = null;
    public Paint paint = null;
    public int baikeTextHeight = 0;
    /**
     * Replaced by the padded view width in measureTextHeight and onDraw before any line is split
     * or drawn.
     */
    public int viewWidth = 1920;
    public String text = "";
    public float lineSpacing = 25;
    /**
     * Subtracted from each baseline, so -2 moves all text 2 px down.
     */
    public int verticalOffset = -2;
    public float textSize = 0;
    public int textColor = 0xFFBBBBBB;
    public int lineHeight = 0;
    public int paddingLeft = 0;
    public int paddingRight = 0;
    /**
     * Filled in by measureTextHeight and read by onDraw; null until the first measure.
     */
    private ArrayList<TextLine> lines;

    public BaikeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        paint = new Paint();
        paint.setAntiAlias(true);
    }

    /**
     * Also stores the split lines in the lines field, which drawing depends on.
     */
    private int measureTextHeight(int textViewWidth) {
        viewWidth = textViewWidth - getPaddingLeft() - getPaddingRight();
        textSize = getTextSize();
        lineSpacing = getLineSpacing();
        if (paint == null) {
            paint = new Paint();
        }
        paint.setTextSize(getTextSize());
        text = getText().toString().trim();

        text = preprocessText(context, text);
        lines = splitLines(text);

        // Three lines at text size 30 with spacing 10 give a height of 3 × 40 = 120 px.
        return (int) (lines.size() * (textSize + lineSpacing));
    }

    /**
     * From JELLY_BEAN on, the lineSpacingExtra attribute is used; older platforms use a fixed
     * dimension resource.
     */
    private float getLineSpacing(){
        float lineSpacing;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            lineSpacing = getLineSpacingExtra();
        } else {
            lineSpacing = getResources().getDimensionPixelSize(R.dimen.message_module_dp_10);
        }
        return lineSpacing;
    }
    /**
     * 预处理文本信息
     */
    public String preprocessText(Context cxt, String txt) {

        // A null context or null or empty text yields an empty string, so nothing is split or
        // drawn.
        if (cxt == null || txt == null || txt.equals("")) {
            return "";
        }
        txt = TextHelper.normalizeSpaces(txt);

        return txt;
    }

    /**
     * 将文本段落分割成行，以便字对齐 1.英文标点符号的对齐 2.中文标点符号的对齐
     */
    public ArrayList<TextLine> splitLines(String text) {
        // Lines are found greedily: widths are summed until the total reaches viewWidth, then the
        // overflow is handled by punctuation rules and spread across the line as an offset.
        ArrayList<TextLine> list = new ArrayList<BaikeTextView.TextLine>();

        if (text == null || text.isEmpty()) return list;

        int start = 0;
        int end = 0;
        int curWidthLength = 0;
        int lineIndex = 0;
        for (int i = 0; i < text.length(); i++) {

            char cstrWord = text.charAt(i);
            String strWord = String.valueOf(cstrWord);
            float fWordlen = 0;
            if (strWord != null && !strWord.isEmpty()) {
                fWordlen = TextHelper.measureTextWidth(strWord, paint);
            }

            // A newline ends the line unjustified, with offset 0; a newline at the very start of a
            // line is not a break and is measured like any other character.
            if (cstrWord == '\n' && (start != i)) {
                lineIndex++;
                addLine(start, i, lineIndex, 0, list);
                if (i == text.length() - 1) {
                    break;
                }
				
				/* 重置变量 */
                curWidthLength = 0;
                start = i + 1;

                continue;
            }
            // Each width is rounded up, so the running total can exceed the real width by up to
            // one pixel per character.
            curWidthLength += Math.ceil(fWordlen);

            /** 字符超出了实际宽度 */
            if (curWidthLength >= viewWidth) {

                lineIndex++;
                /**
                 * 左括号移到下一行
                 */
                if (TextHelper.isLeftBracket(cstrWord) && i > start) {

                    i--;
                    end = i;
                    float dx = (float) (curWidthLength - Math.ceil(fWordlen) - viewWidth);
                    float offset = dx / (end - start);
                    addLine(start, end, lineIndex, offset, list);

                } else if (TextHelper.isRightBracket(cstrWord)) {
                    /**
                     * 最后一个字符是右括号
                     */
                    if (i == text.length() - 1) {
                        addLine(start, i, lineIndex, 0, list);
                        break;
                    }
                    /**
                     * 避免标点符号出现在下一行的开头
                     */
                    char nextChar = text.charAt(i + 1);
                    // A punctuation mark after the bracket is pulled onto this line too, with its
                    // width added to dx, so the positive offset squeezes the line.
                    if ((TextHelper.isAsciiPunctuation(nextChar)
                            || TextHelper.isCjkPunctuation(nextChar))
                            && !TextHelper.isLeftBracket(nextChar)) {

                        String str2 = String.valueOf(nextChar);
                        float fwith2 = 0;
                        if (str2 != null && !str2.isEmpty()) {
                            fwith2 = TextHelper.measureTextWidth(str2, paint);
                        }
                        i++;
                        end = i;
                        float dx2 = (float) (curWidthLength + Math.ceil(fwith2) - viewWidth);
                        float offset = dx2 / (end - start);
                        addLine(start, end, lineIndex, offset, list);
                    } else {
                        end = i;
                        float dx = (float) (curWidthLength - viewWidth);
                        float offset = dx / (end - start);
                        addLine(start, end, lineIndex, offset, list);
                    }
                } else if (TextHelper.isAsciiPunctuation(cstrWord) || TextHelper.isCjkPunctuation(cstrWord)) {

                    end = i;
                    float charCount = end - start;
                    if (charCount == 0) {
                        charCount = 1;
                    }

                    float dx = (float) (curWidthLength - viewWidth);
                    float offset = dx / charCount;
                    addLine(start, end, lineIndex, offset, list);

                } else {
                    // A character that starts the line and overflows alone gets a line of its own.
                    if (i == start) {
                        end = i;
                        addLine(start, end, lineIndex, 0, list);
                    } else if (i >= 1) {
                        char cstrWord2 = text.charAt(i - 1);
                        if (TextHelper.isLeftBracket(cstrWord2) && i - 2 >= start) {

                            String strWord2 = String.valueOf(cstrWord2);
                            float fwordLen2 = 0;
                            if (strWord2 != null && !strWord2.isEmpty()) {
                                fwordLen2 = TextHelper.measureTextWidth(strWord2, paint);
                            }

                            i -= 2;
                            end = i;

                            float dx = (float) (curWidthLength - Math.ceil(fWordlen) - Math.ceil(fwordLen2) - viewWidth);
                            float offset = dx / (end - start);
                            addLine(start, end, lineIndex, offset, list);
                        } else {
                            // Plain case: the overflowing character starts the next line. With
                            // start 0, a total of 105, a width of 10 and viewWidth 100, end is 9
                            // and dx is -5, so the offset is -0.56 and each of the ten advances
                            // grows by about 0.56 px.
                            i--;
                            end = i;
                            float dx = (float) (curWidthLength - Math.ceil(fWordlen) - viewWidth);
                            float offset = dx / (end - start);

                            addLine(start, end, lineIndex, offset, list);
                        }
                    }

                }

                if (i == text.length() - 1) {
                    break;
                }

                // Since i may have stepped back, i + 1 is the first character pushed down; the
                // loop's increment then revisits it.
                start = i + 1;
                curWidthLength = 0;

            } else {
                /** 字符结束 */
                if (i == text.length() - 1) {
                    // lineIndex counts finished lines, so the trailing line gets the next number.
                    addLine(start, i, lineIndex + 1, 0, list);
                    break;
                }
            }

        }

        return list;
    }

    public void addLine(int start, int end, int lineIndex, float offset, ArrayList<TextLine> textLineList) {
        // A null list is ignored silently.
        if (textLineList != null) {

            TextLine textLine = new TextLine();
            textLine.setLineIndex(lineIndex);
            textLine.setStart(start);
            textLine.setEnd(end);
            textLine.setOffset(offset);
            textLineList.add(textLine);
        }

    }

    public void drawLines(ArrayList<TextLine> lines, String text, Canvas canvas) {
        if (lines == null || canvas == null || text == null || text.equals("")) {
            return;
        }
        for (int i = 0; i < lines.size(); i++) {

            TextLine textLine = lines.get(i);
            int start = textLine.getStart();
            int end = textLine.getEnd();
            float offset = textLine.getOffset();
            int lineIndex = textLine.getLineIndex();
            float xPixelIndex = 0;

            // When there is more than one line, the last line's number sets the reported text
            // height.
            if (i > 0 && i == lines.size() - 1) {
                baikeTextHeight = (int) (lineIndex * (textSize + lineSpacing));
            }

            // Ranges that are reversed or run past the text are skipped rather than drawn.
            if (start > end || end > (text.length() - 1)) {
                continue;
            }

            for (int j = start; j <= end; j++) {

                char h = text.charAt(j);
                String mychar = String.valueOf(h);

                if (mychar == null || mychar.equals("")) {
                    continue;
                }

                if (h == '\n') {
                    // A newline is drawn as an empty string, so it takes no width.
                    mychar = "";
                }
                if (j > end) {
                    break;
                }
                if (j >= start && j <= end && lineIndex >= 1) {
                    float xPixelLeftBracket = xPixelIndex + paddingLeft;
                    float yPixel = (lineIndex * lineHeight - verticalOffset + (lineIndex - 1) * lineSpacing);

                    canvas.drawText(mychar, xPixelLeftBracket, yPixel, paint);
                    // Subtracting the offset turns each line's overflow or shortfall into tighter
                    // or looser character spacing.
                    xPixelIndex = xPixelIndex + TextHelper.measureTextWidth(mychar, paint) - offset;
                }

            }
        }
    }

    public int getBaikeTextHeight() {
        return baikeTextHeight;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The text and metrics are recomputed here, but the line ranges are not, so they reflect
        // the most recent onMeasure.
        viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        text = getText().toString().trim();
        text = preprocessText(context, text);
        if (text != null && !text.equals("")) {
            textSize = getTextSize();
            lineHeight = (int) textSize;
            paddingLeft = getPaddingLeft();
            paddingRight = getPaddingRight();
            textColor = getCurrentTextColor();
            lineSpacing = getLineSpacing();

            paint.setTextSize(textSize);
            paint.setColor(textColor);

            drawLines(lines, text, canvas);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int viewTextHeight = measureTextHeight(width);
        // The width from super is kept, and only the height is replaced by the wrapped text
        // height.
        setMeasuredDimension(width, viewTextHeight);
    }

    /**
     * A range of characters forming one drawn line, with start and end both inclusive, a 1-based
     * line number and a per-character advance correction.
     */
    public static class TextLine {

        private int lineIndex;
        private int start;   //字符串开始index
        private int end;     //字符串结束index
        private float offset;  //左右间隔象素

        public int getStart() {
            return start;
        }

        public void setOffset(float offset) {
            this.offset = offset;
        }

        public void setStart(int start) {
            this.start = start;
        }

        public int getEnd() {
            return end;
        }

        public void setEnd(int end) {
            this.end = end;
        }

        public int getLineIndex() {
            return lineIndex;
        }

        public void setLineIndex(int lineIndex) {
            this.lineIndex = lineIndex;
        }

        public float getOffset() {
            return offset;
        }

    }
}
