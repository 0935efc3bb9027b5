/**
 * Draws, measures and wraps text with glyphs cut from one image strip, or with one image per glyph
 * when useFrames is set. The constructor maps char codes below 255 to their position in charMap
 * and turns advances into prefix-sum strip offsets: advances 4,5,3 give offsets 0,4,9. Each drawn
 * glyph moves the pen by its advance minus letterSpacing, and measureRange subtracts letterSpacing
 * once per gap, so 4,5,3 with spacing 1 measure 10. wrapText rewrites newlines in the given array
 * as spaces and breaks after the last space that fits, or else before the overflowing char.
 */
public final class BitmapFont {
   private byte[] advances;
   private short[] offsets;
   private byte baseY;
   private short baseFrame;
   private int letterSpacing;
   private int[] charToIndex;
   private boolean useFrames;

   public BitmapFont(short frameBase, byte[] advances, byte baseY, char[] charMap) {
      this.charToIndex = new int[255];
      this.baseFrame = frameBase;
      this.advances = advances;
      this.baseY = baseY;
      this.offsets = new short[advances.length];

      for(int i = 1; i < advances.length; ++i) {
         this.offsets[i] = (short)(this.offsets[i] + (this.offsets[i - 1] + advances[i - 1]));
      }

      for(int i = 0; i < this.charToIndex.length; ++i) {
         for(int j = 0; j < charMap.length; ++j) {
            if(i == charMap[j]) {
               this.charToIndex[i] = j;
               break;
            }
         }
      }

   }

   public final void drawString(Renderer ctx, int x, int y, String s) {
      this.drawChars(ctx, x, y, s.toCharArray(), 0, s.length());
   }

   public final void drawChars(Renderer ctx, int x, int y, char[] chars, int offset, int count) {
      ctx.resetClip();

      for(int i = offset; i < offset + count; ++i) {
         if(this.useFrames) {
            ctx.drawImage(this.baseFrame + this.charToIndex[chars[i]], x, y);
         } else {
            ctx.drawFrame(this.baseFrame, x, y, this.advances[this.charToIndex[chars[i]]], this.baseY, -this.offsets[this.charToIndex[chars[i]]], 0);
         }

         x += this.advances[this.charToIndex[chars[i]]] - this.letterSpacing;
      }

      ctx.resetClip();
   }

   public final void drawAligned(Renderer ctx, int x, int y, String s, byte align) {
      this.drawAligned(ctx, x, y, s.toCharArray(), 0, s.length(), align);
   }

   public final void drawAligned(Renderer ctx, int x, int y, char[] chars, int offset, int count, byte align) {
      switch(align) {
      case 1:
         x -= this.measureRange(chars, offset, count) / 2;
         break;
      case 2:
         x -= this.measureRange(chars, offset, count);
      }

      this.drawChars(ctx, x, y, chars, offset, count);
   }

   public final int charWidth(char ch) {
      return this.advances[this.charToIndex[ch]];
   }

   public final int measureChars(char[] chars) {
      return this.measureRange(chars, 0, chars.length);
   }

   public final int measureRange(char[] chars, int offset, int count) {
      int totalWidth = 0;

      for(int i = offset; i < count + offset; ++i) {
         int advance;
         if((advance = this.charWidth(chars[i])) != -1) {
            totalWidth += advance;
         }
      }

      if(count > 0) {
         totalWidth -= (count - 1) * this.letterSpacing;
      }

      return totalWidth;
   }

   public final int measureString(String s) {
      return this.measureChars(s.toCharArray());
   }

   public final String[] wrapText(char[] chars, int maxWidth) {
      int[] lineBreaks = new int[chars.length];
      int numLines = 0;

      int start = 0;
      while(start < chars.length) {
         int lineWidth = 0;
         int lastSpace = 0;

         int end;
         for(end = start; end < chars.length; ++end) {
            if(chars[end] == '\n') {
               chars[end] = ' ';
               lineBreaks[numLines++] = end + 1;
               start = end + 1;
               break;
            }

            if((lineWidth += this.charWidth(chars[end]) - this.letterSpacing) > maxWidth) {
               if(lastSpace > start) {
                  lineBreaks[numLines++] = lastSpace + 1;
                  start = lastSpace + 1;
               } else {
                  lineBreaks[numLines++] = end;
                  start = end;
               }
               break;
            }

            if(chars[end] == ' ') {
               lastSpace = end;
            }
         }

         if(end == chars.length) {
            break;
         }
      }

      if(start != chars.length) {
         lineBreaks[numLines++] = chars.length;
      }

      String[] lines = new String[numLines];
      int lineStart = 0;
      for(int i = 0; i < numLines; ++i) {
         int lineEnd = lineBreaks[i];
         lines[i] = new String(chars, lineStart, lineEnd - lineStart);
         lineStart = lineEnd;
      }

      return lines;
   }

   public final void setLetterSpacing(int spacing) {
      this.letterSpacing = spacing;
   }
}
