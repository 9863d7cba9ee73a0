package unnamed;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.Buffer;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;

public class GifDecoder
{
  protected Bitmap canvasBitmap;
  protected int[] framePixels;
  protected int width; // full image width
  protected int height; // full image height
  protected boolean hasGlobalColorTable; // global color table used
  protected int globalColorTableSize; // size of global color table
  protected int[] globalColorTable; // global color table
  protected int[] activeColorTable; // active color table
  protected int status;
  private static final String TAG = GifDecoder.class.getSimpleName();
  protected ArrayList<Frame> frames; // frames read from current file
  protected int frameCount;
  protected int frameIndex;
  protected int loopCount = 1; // iteration count from the Netscape extension
  protected Frame currentFrame;
  protected Bitmap baseBitmap;
  protected int bgIndex; // background color index
  protected int bgColor; // background color

  /**
   * Renders the frame at the current index onto the canvas bitmap and returns it.
   */
  public final Bitmap getNextFrame() {
    if (frameCount <= 0 || frameIndex < 0 || canvasBitmap == null) return null;

    Frame frame = frames.get(frameIndex);

    int n = frameIndex;
    Frame lastFrame = null;

    if (frame.localColorTable == null) {
      activeColorTable = globalColorTable;
    } else {
      activeColorTable = frame.localColorTable;
      if (bgIndex == frame.transparentIndex) {
        bgColor = 0;
      }
    }
    if (activeColorTable == null) {
      status = STATUS_FORMAT_ERROR;
      return null;
    }
    long framePixelCount = (long) frame.width * frame.height;
    if (framePixelCount > Integer.MAX_VALUE) {
      status = STATUS_FORMAT_ERROR;
      return null;
    }
    if (pixels == null || pixels.length < framePixelCount) {
      pixels = new byte[(int) framePixelCount];
    }
    int save = 0;
    if (frame.hasTransparency) {
      save = activeColorTable[frame.transparentIndex];
      activeColorTable[frame.transparentIndex] = 0; // set transparent color if specified
    }
    Frame currentFrame = frames.get(n);
    n -= 1;
    lastFrame = n >= 0 ? frames.get(n) : null;
    int[] dest = framePixels;

    if (lastFrame != null && lastFrame.disposalMethod > DISPOSAL_UNSPECIFIED) {

      if (lastFrame.disposalMethod == DISPOSAL_NONE) {

        if (canvasBitmap != null) {
          canvasBitmap.getPixels(dest, 0, width, 0, 0, width, height);
        }
      }
      if (lastFrame.disposalMethod == DISPOSAL_BACKGROUND) {

        int c = 0;
        if (!currentFrame.hasTransparency) {
          c = bgColor;
        }
        for (int i = 0; i < lastFrame.height && lastFrame.left < width; i++) {
          int row = lastFrame.top + i;
          if (row >= height) {
            break;
          }
          int line = row * width + lastFrame.left;
          int right = line + Math.min(lastFrame.width, width - lastFrame.left);
          for (int pi = line; pi < right; pi++) {
            dest[pi] = c;
          }
        }
      }
      if (lastFrame.disposalMethod == DISPOSAL_PREVIOUS) {
        // use image currently held in the baseBitmap bitmap

        if (baseBitmap != null) {
          baseBitmap.getPixels(dest, 0, width, 0, 0, width, height);
        }
      }
    }
    decodeImageData(currentFrame, pixels);

    int pass = 1;
    int inc = 8;
    int i = 0;
    for (int line = 0; line < currentFrame.height; line++) {
      int lineNum = line;
      if (currentFrame.interlace) {
        if (i >= currentFrame.height) {
          pass++;
          switch (pass) {
            case 2:
              i = 4;
              break;
            case 3:
              i = 2;
              inc = 4;
              break;
            case 4:
              i = 1;
              inc = 2;
            default:
              break;
          }
        }
        lineNum = i;
        i += inc;
      }
      lineNum += currentFrame.top;

      if (lineNum < height && currentFrame.left < width) {

        int k = lineNum * width;
        int dx = k + currentFrame.left;
        int dlim = dx + Math.min(currentFrame.width, width - currentFrame.left); // stop at dest edge
        int sx = line * currentFrame.width;
        while (dx < dlim) {
          // map color and insert in destination
          int index = ((int) pixels[sx++]) & 0xFF;
          int c = activeColorTable[index];
          if (c != 0) {
            dest[dx] = c;
          }
          dx++;
        }
      }
    }
    canvasBitmap.getPixels(savedPixels, 0, width, 0, 0, width, height);
    baseBitmap.setPixels(savedPixels, 0, width, 0, 0, width, height);
    canvasBitmap.setPixels(dest, 0, width, 0, 0, width, height);
    if (frame.hasTransparency) {
      activeColorTable[frame.transparentIndex] = save;
    }
    return canvasBitmap;
  }

  protected byte[] pixels;
  protected short[] prefix;
  protected byte[] suffix;
  protected byte[] pixelStack;
  protected int blockSize = 0;
  protected static final int STATUS_FORMAT_ERROR = 1;
  protected static final int STATUS_OPEN_ERROR = 2;
  protected byte[] block = new byte[256]; // current data block
  protected int pixelAspect; // pixel aspect ratio;
  protected boolean hasLocalColorTable;
  protected int localColorTableSize;

  private static final int DISPOSAL_UNSPECIFIED = 0;
  private static final int DISPOSAL_PREVIOUS = 3;
  private static final int DISPOSAL_BACKGROUND = 2;
  private static final int DISPOSAL_NONE = 1;
  protected int[] savedPixels;
  protected ByteBuffer reader;

  /**
   * Reads GIF content from stream
   *
   * @param stream containing GIF file.
   * @return read status code (0 = no errors)
   */
  public final int read(InputStream stream) {
    System.currentTimeMillis();
    if (stream != null) {
      try {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream(0x1000); // 4K
        byte[] data = new byte[16384]; // 16K
        int nRead;
        while ((nRead = stream.read(data, 0, data.length)) != -1) {
          buffer.write(data, 0, nRead);
        }
        buffer.flush();
        byte[] dataBytes = buffer.toByteArray();

        status = 0;
        frameCount = 0;
        frameIndex = -1;
        frames = new ArrayList<Frame>();
        globalColorTable = null;
        if (dataBytes == null) {
          status = STATUS_OPEN_ERROR;
        } else {
          reader = ByteBuffer.wrap(dataBytes);
          reader.rewind();
          reader.order(ByteOrder.LITTLE_ENDIAN);
          readHeader();
          if (!hasError()) {
            readContents();
            if (this.frameCount < 0) {
              status = STATUS_FORMAT_ERROR;
            }
          }
        }
      } catch (IOException e) {
        status = STATUS_OPEN_ERROR;
      } catch (BufferUnderflowException e) {
        status = STATUS_FORMAT_ERROR;
      }
    } else {
      this.status = STATUS_OPEN_ERROR;
    }
    try {
      stream.close();
    } catch (Exception e) {
    }
    return this.status;
  }

  /**
   * Reads layout frames from file. Read until no more frames.
   */
  private void readContents() {
    boolean done = false;
    while (!(done || hasError())) {

      int code = readByte();
      switch (code) {
        case 44: // image separator
          if (currentFrame == null) {
            currentFrame = new Frame();
          }
          currentFrame.left = reader.getShort() & 0xffff; // (sub)image position & size
          currentFrame.top = reader.getShort() & 0xffff;
          currentFrame.width = reader.getShort() & 0xffff;
          currentFrame.height = reader.getShort() & 0xffff;

          int packed = readByte();
          hasLocalColorTable = (packed & 0x80) != 0; // 1 - local color table
          // 2 - interlace flag
          currentFrame.interlace = (packed & 0x40) != 0;
          localColorTableSize = (int) Math.pow(2, (packed & 0x07) + 1);

          if (hasLocalColorTable) {
            currentFrame.localColorTable = readColorTable(localColorTableSize);
          } else {
            currentFrame.localColorTable = null;
          }
          // save this as the decoding position pointer
          currentFrame.dataPosition = reader.position();
          // skip all blocks of image data
          decodeImageData(null, pixels);
          skipBlocks();
          if (!hasError()) {
            frameCount++;
            frames.add(currentFrame);
          }
          break;

        case 33:
          switch (readByte()) {
            case 249: // graphics control extension
              currentFrame = new Frame();
              readByte();
              packed = readByte();
              currentFrame.disposalMethod = (packed & 0x1c) >> 2; // disposal method
              if (currentFrame.disposalMethod == 0) {
                currentFrame.disposalMethod = 1;
              }
              currentFrame.hasTransparency = (packed & 1) != 0;
              currentFrame.delay = (reader.getShort() & 0xffff) * 10;
              currentFrame.transparentIndex = readByte();
              readByte(); // block terminator
              break;

            case 255: // application extension
              readBlock();
              String appString = "";

              for (int i = 0; i < 11; i++) {
                appString = (appString) + ((char) block[i]);
              }
              if (appString.equals("NETSCAPE2.0")) {
                readNetscapeExt();
              } else {
                skipBlocks(); // don't care
              }
              break;

            case 1: // plain text extension
            case 254: // comment extension
            default:
              skipBlocks();
              break;
          }
          break;

        case 59: // terminator
          done = true;
          break;
        default:
          this.status = STATUS_FORMAT_ERROR;
          break;
      }
    }
  }

  /**
   * Reads GIF file headers
   */
  private void readHeader() {
    String id = "";
    for (int i = 0; i < 6; i++) {
      id = id + ((char) readByte());
    }
    if (!id.startsWith("GIF")) {
      status = STATUS_FORMAT_ERROR;
    }
    else {
      this.width = reader.getShort() & 0xffff;
      this.height = reader.getShort() & 0xffff;
      int packed = readByte();
      hasGlobalColorTable = (packed & 0x80) != 0; // 1: global color table flag
      globalColorTableSize = 2 << (packed & 7);  // 6-8: global color table size
      bgIndex = readByte(); // background color index
      pixelAspect = readByte(); // pixel aspect ratio

      if (this.width <= 0 || this.height <= 0 || (long) this.width * this.height > Integer.MAX_VALUE) {
        status = STATUS_FORMAT_ERROR;
        return;
      }

      pixels = new byte[this.width * this.height]; // create new image
      framePixels = new int[this.width * this.height];
      savedPixels = new int[this.width * this.height];
      baseBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
      canvasBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);

      if (hasGlobalColorTable && !hasError()) {
        globalColorTable = readColorTable(globalColorTableSize); // read GCT
        if (globalColorTable != null) {
          bgColor = globalColorTable[bgIndex];
        }
      }
    }
  }

  /**
   * Decodes LZW image data into pixel array.
   */
  private void decodeImageData(Frame frame, byte[] dest) {
    System.currentTimeMillis();
    // the number of pixels for a frame
    if (frame != null) {
      reader.position(frame.dataPosition);
    }
    int npix = (frame == null) ? this.width * this.height : frame.width * frame.height;
    if (dest == null || dest.length < npix) {
      dest = new byte[npix];
    }
    if (prefix == null) {
      prefix = new short[4096];
    }
    if (suffix == null) {
      suffix = new byte[4096];
    }
    if (pixelStack == null) {
      pixelStack = new byte[4097];
    }

    int dataSize = readByte();
    if (dataSize > 12) {
      status = STATUS_FORMAT_ERROR;
      return;
    }
    int clear = 1 << dataSize; // (MaxCode+1) = Clear
    int top = clear + 1; // Top = End.
    int available = clear + 2; // Available
    int code2 = dataSize + 1; // codeSize
    int codeMask = (1 << code2) - 1; // codeMask
    for (int code = 0; code < clear; code++) {
      prefix[code] = 0;
      suffix[code] = (byte) code;
    }

    int oldCode = -1;
    int bits = 0;
    int n = 0;
    int first = 0;
    int datum = 0;
    int blockRemaining = 0;
    int blockIndex = 0;
    int i = 0;
    for (i = 0; i < npix; ) {// Loop until we have decoded all the pixels.
      if (n == 0) {// Get the next byte in the stream.
        if (bits < code2) {
          if (blockRemaining == 0) {
            blockRemaining = readBlock();
            if (blockRemaining <= 0) {
              break;
            }
            blockIndex = 0;
          }

          datum += ((int) block[blockIndex] & 0xff) << bits;

          bits += 8;
          blockIndex += 1;
          blockRemaining -= 1;
          continue;
        }
        // Get the next code.
        int code1 = datum & codeMask;
        datum = datum >> code2;
        bits = bits - code2;

        // Interpret the code
        if ((code1 > available) || (code1 == top)) {
          break;
        }
        if (code1 == clear) {
          // Reset decoder.
          code2 = dataSize + 1;
          codeMask = (1 << code2) - 1;
          available = clear + 2;
          oldCode = -1;
          continue;
        }

        if (oldCode == -1) {// No previous code.
          pixelStack[n] = suffix[code1];
          oldCode = code1;
          first = code1;
          n += 1;
          continue;
        }
        int code = code1;
        int in = 0;
        if (code1 == available) {
          pixelStack[n] = (byte) first;
          code = oldCode;
          n += 1;
        }
        while (code > clear) {
          pixelStack[n] = suffix[code];
          code = prefix[code];
          n += 1;
        }
        first = ((int) suffix[code]) & 0xff;

        // Add a new string to the stack

        if (available >= 4096) {
          break;
        }
        in = n + 1;
        pixelStack[n] = (byte) first;
        prefix[available] = (short) oldCode;
        suffix[available] = (byte) first;
        available = available + 1;
        if (((available & codeMask) == 0) && (available < 4096)) {
          code2 += 1;
          codeMask += available;
        }
        oldCode = code1;
        n = in;
      }

      n -= 1;
      dest[i++] = pixelStack[n];

    }
    for (; i < npix; i++) {
      dest[i] = 0;
    }
  }

  /**
   * Reads color table as 256 rgb entries.
   *
   * @param ncolors int number of colors to read.
   * @return array containing 256 color entries.
   */
  private int[] readColorTable(int ncolors) {
    byte[] colorTable;
    int[] colorDest;
    try {
      colorTable = new byte[ncolors * 3];
      reader.get(colorTable);
      colorDest = new int[256];
    } catch (BufferUnderflowException e) {
      status = STATUS_FORMAT_ERROR;
      return null;
    }
    int i = 0;
    int j = 0;
    try {
      while (i < ncolors) {
        int r = ((int) colorTable[j++]) & 0xff;
        int g = ((int) colorTable[j++]) & 0xff;
        int b = ((int) colorTable[j++]) & 0xff;
        colorDest[i++] = 0xFF000000 | (r << 16) | (g << 8) | b;
      }
    } catch (BufferUnderflowException e) {
      status = STATUS_FORMAT_ERROR;
    }
    return colorDest;
  }

  /**
   * Returns true if an error was encountered during reading/decoding
   */
  private boolean hasError() {
    return this.status != 0;
  }

  /**
   * Reads next byte as an unsigned value (0-255); flags a format error when none is left.
   */
  private int readByte() {
    int value = 0;
    try {
      value = reader.get() & 0xff;
    } catch (Exception e) {
      status = STATUS_FORMAT_ERROR;
    }
    return value;
  }

  /**
   * Reads next variable length block from input.
   *
   * @return number of bytes read into the block
   */
  private int readBlock() {
    blockSize = readByte();
    int n = 0;
    if (blockSize > 0) {
      try {
        int count = 0;
        while (n < blockSize) {
          count = blockSize - n;
          reader.get(block, n, count);
          n += count;
        }
      } catch (Exception e) {
        status = STATUS_FORMAT_ERROR;
      }
    }
    return n;
  }

  /**
   * Reads Netscape extension to obtain iteration count
   */
  private void readNetscapeExt() {
    do {
      readBlock();
      if (block[0] == 1) {
        int b1 = ((int) block[1]) & 0xff;
        int b2 = ((int) block[2]) & 0xff;
        loopCount = (b2 << 8) | b1;
      }
    } while ((blockSize > 0) && !hasError());
  }

  /**
   * Skips variable length blocks up to and including next zero length block.
   */
  private void skipBlocks() {
    do {
      readBlock();
    } while ((blockSize > 0) && !hasError());
  }

  /**
   * Increments animation index. Moves to next frame after each advance call.
   */
  public final void advance() {
    if (frameCount <= 0) {
      return;
    }
    frameIndex = (frameIndex + 1) % frameCount;
  }

  /**
   * Returns total number of frames in this GIF.
   */
  public final int getFrameCount() {
    return frameCount;
  }

  static final class Frame {
    public boolean interlace;
    public int left;
    public int top;
    public int width;
    public int height;
    public int delay;
    public int transparentIndex;
    public boolean hasTransparency;
    public int disposalMethod;
    public int dataPosition;
    public int[] localColorTable;
  }

}
