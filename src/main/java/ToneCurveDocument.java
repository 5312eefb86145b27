import java.awt.Point;
import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.LinkedList;
import java.util.zip.CRC32;

import javax.imageio.ImageIO;

/**
 * The complete ToneCurve document.
 */
public class ToneCurveDocument {
  /**
   * Holds the source image being processed.
   */
  public BufferedImage image;

  /**
   * Holds the image name.
   */
  public String imageName;

  /**
   * Is image grayscale being inverted.
   */
  public boolean inverted;

  /**
   * Holds the current value of the selected threshold.
   */
  public int threshold;

  /**
   * Determines if the component has curves generated or not.
   */
  public boolean hasCurves = false;

  /**
   * Holds the resulting array of <code>RidgeProfile</code> objects after
   * segmenting profile curves from the source image.
   */
  public RidgeProfile[] curves;

  /**
   * Determines if the component has guide curves placed or not.
   */
  public boolean hasGuides = false;

  /**
   * Holds the array of <code>ScoredCurve</code> objects that represents the
   * guide curves.
   */
  public ScoredCurve guides[];

  /**
   * Holds a list of points that have output levels entered by user. This list
   * will be used in producing a reverse-mapping function from area to output
   * levels.
   */
  public LinkedList<CurvePoint> inputPoints = new LinkedList();

  /**
   * Holds the calibrated input function obtained by fitting a spline to
   * [area => outputLevel] data.
   */
  public CurveModel inputSpline;

  /**
   * Holds the vertical offset value.
   */
  public int offset = 0;

  /**
   * polynomial degree of the calibration function
   */
  public int splineDegree = 0;

  /**
   * Holds the list of points that have output values entered by user.
   */
  public LinkedList<CurvePoint> outputPoints;

  /**
   * Holds the calibrated output function obtained by fitting a spline to 
   * [inputLevel => outputValue] data.
   */
  public CurveModel outputSpline;

  /**
   * polynomial degree of the output calibration function
   */
  public int outputSplineDegree = 3;

  /**
   * Default constructor.
   */
  public ToneCurveDocument() {
    outputPoints = new LinkedList();
  }

  /**
   * computes the input levels of segmented peaks by interpolating guide
   * scores between the points where each profile curve meets the guide
   * curves.
   */
  public void updateOutputLevels() {
    // Without curves the curves array may be unset, so nothing is computed. Once curves exist, at
    // least two guides are needed, since each level is interpolated between neighbouring guides.
    if (!hasCurves) return;

    // Each guide is sampled at every integer x from its first to its last control point. The last
    // point's x must not be smaller than the first's; x from 10 to 14 gives 5 samples.
    Point localGuides[][] = new Point[guides.length][];
    SplineCurve g;

    for (int i = 0; i < guides.length; i++) {
      g = guides[i].curve;
      localGuides[i] = new Point[g.points[g.points.length - 1].x -
                              g.points[0].x + 1];
      for (int j = g.points[0].x, k = 0;
           j <= g.points[g.points.length - 1].x;
           j++, k++) {
        localGuides[i][k] = new Point(j, g.evaluateAt(j));
      }
    }

    int gMinIndex;
    int a;
    float m;
    for (RidgeProfile c: curves) {
      if (c.peaks == null) continue;

      // point of each guide curve closest to the profile curve
      Point[] crossings = new Point[localGuides.length];
      // For each guide, pick the sample where the profile curve, evaluated at the sample's y,
      // lands nearest the sample's x. Strict less-than keeps the earliest sample on ties.
      for (int i = 0; i < crossings.length; i++) {
        crossings[i] = localGuides[i][0];
        a = Math.abs(crossings[i].x - c.curve.evaluateAt(crossings[i].y));
        for (Point p: localGuides[i]) {
          int e = c.curve.evaluateAt(p.y);
          if (Math.abs(e - p.x) < a) {
            a = Math.abs(e - p.x);
            crossings[i] = p;
          }
        }
      }

      for (CurvePoint p: c.peaks) {
        // Absolute y of the peak: the profile's first control point y plus the peak's center
        // offset.
        a = c.curve.points[0].y + p.center;
        // Choose the pair of crossings around the peak. Before the first crossing or past the last
        // one, the end pair is used and the line is extrapolated. The search assumes crossings
        // ascend in y in guide order.
        if (a < crossings[0].y) {
          gMinIndex = 1;
        } else if (a <= crossings[crossings.length - 1].y) {
          for (gMinIndex = 1;
               gMinIndex < crossings.length &&
               (crossings[gMinIndex - 1].y > a ||
                a > crossings[gMinIndex].y);
               gMinIndex++);
        } else {
          gMinIndex = crossings.length - 1;
        }
        // Score changes linearly with y between the two crossings. Scores 0.2 and 0.5 at y 100 and
        // 160 give m = 0.005, so a peak at y 130 gets 0.35.
        m = (guides[gMinIndex].score - guides[gMinIndex - 1].score) /
            (crossings[gMinIndex].y - crossings[gMinIndex - 1].y);
        p.inputLevel = CurveFit.roundTo(guides[gMinIndex - 1].score +
          (a - crossings[gMinIndex - 1].y) * m,
          3
        );
      }

    }
  }

  /**
   * Sets the degree (Order - 1) of polynomial curve fit used for 
   * calibration.
   */
  public void setSplineDegree(int degree) {
    // Rebuild must come before apply, because apply only reads the spline just fitted.
    splineDegree = degree;
    rebuildInputSpline();
    applyInputSpline();
  }

  /**
   * calibrates <code>area</code> => <code>outputLevel</code> transformation
   * using inputPoints collection of <code>CurvePoint</code>s.
   * should be called after some points are removed from or some points are
   * added to <code>inputPoints</code>.
   */
  public void rebuildInputSpline() {
    // With too few points for the model there is no spline. The apply methods then return early,
    // so unfixed peaks keep whatever levels they already had.
    if (inputPoints.size() < CurveModel.parameterCount(splineDegree)) {
      inputSpline = null;
      return;
    }

    float[] inputAreas = new float[inputPoints.size()];
    float[] outputValues = new float[inputPoints.size()];

    int i = 0;
    for (CurvePoint k: inputPoints) {
      inputAreas[i] = k.area;
      outputValues[i] = k.outputLevel;
      i++;
    }
    inputSpline = CurveFit.fitModel(inputAreas, outputValues, splineDegree);
  }

  /**
   * updates output level values of all points on segmented curves using 
   * <code>inputSpline</code>
   */
  public void applyInputSpline() {
    if (inputSpline == null) return;
    for (RidgeProfile r: curves) {
      if (r.peaks == null) continue;
      for (CurvePoint k: r.peaks) {
        // User-entered levels stay fixed; only the others come from the spline, clamped at zero.
        if (!k.outputLevelFixed) {
          float lev = inputSpline.evaluate((float)k.area);
          k.outputLevel = lev > 0 ? lev : 0;
        }
      }
    }
  }

  /**
   * updates output level values of the specified point using 
   * <code>inputSpline</code>
   */
  public void applyInputSplineToPoint(CurvePoint curvePoint) {
    if (inputSpline == null) return;
    if (!curvePoint.outputLevelFixed) {
      float lev = inputSpline.evaluate((float)curvePoint.area);
      curvePoint.outputLevel = lev > 0 ? lev : 0;
    }
  }

  /**
   * updates output level values of the points on a ridge profile using 
   * <code>inputSpline</code>
   */
  public void applyInputSplineToCurve(RidgeProfile ridgeProfile) {
    if (inputSpline == null) return;
    // Unlike applyInputSpline, this requires the profile's peaks to be non-null.
    for (CurvePoint k: ridgeProfile.peaks) {
      if (!k.outputLevelFixed) {
        float lev = inputSpline.evaluate((float)k.area);
        k.outputLevel = lev > 0 ? lev : 0;
      }
    }
  }

  /**
   * removes the input tone value for a single peak supplied by the user.
   * updates the input spline function for remaining peaks.
   */
  public void removeInputPoint(CurvePoint peak) {
    // The peak is reset and unfixed first, so the following apply recomputes its level from the
    // remaining points whenever a spline can still be fitted.
    peak.outputLevelFixed = false;
    peak.outputLevel = 0;
    inputPoints.remove(peak);
    rebuildInputSpline();
    applyInputSpline();
  }

  /**
   * removes the input tone values for peaks that belong to the specified
   * profile curve.
   * updates the input spline function for remaining peaks.
   */
  public void removeInputPointsOf(RidgeProfile profile) {
    if (profile.peaks == null) return;
    for (CurvePoint p: profile.peaks) {
      // Only user-fixed peaks are in the list. Their levels are kept unless the rebuilt spline
      // overwrites them.
      if (p.outputLevelFixed) {
        inputPoints.remove(p);
        p.outputLevelFixed = false;
      }
    }
    rebuildInputSpline();
    applyInputSpline();
  }

  /**
   * adds an input point and updates output level values for all segmented
   * points using <code>inputSpline</code>.
   */
  public void addInputPoint(CurvePoint inputPoint, float level) {
    // The flag keeps a peak from being listed twice; calling again on a fixed peak only replaces
    // its level.
    if (!inputPoint.outputLevelFixed) {
      inputPoints.add(inputPoint);
      inputPoint.outputLevelFixed = true;
   }
    inputPoint.outputLevel = level;
    rebuildInputSpline();
    applyInputSpline();
  }

  /**
   * clears input points list.
   */
  public void clearInputPoints() {
    // Only listed peaks are reset; unfixed peaks keep their spline-derived levels.
    for (CurvePoint k: inputPoints) {
      k.outputLevel = 0;
      k.outputLevelFixed = false;
    }
    inputPoints.clear();
    inputSpline = null;
  }

  /**
   * Sets the degree (Order - 1) of polynomial curve fit used for 
   * output calibration.
   */
  public void setOutputSplineDegree(int degree) {
    outputSplineDegree = degree;
    rebuildOutputSpline();
    applyOutputSpline();
  }

  /**
   * calibrates <code>inputLevel</code> => <code>outputValue</code>
   * transformation using ouputPoints collection of <code>CurvePoint</code>s.
   * should be called after some points are removed from or some points are
   * added to <code>outputPoints</code>.
   */
  public void rebuildOutputSpline() {
    if (outputPoints.size() < CurveModel.parameterCount(outputSplineDegree)) {
      outputSpline = null;
      return;
    }

    float[] inputAreas = new float[outputPoints.size()];
    float[] outputValues = new float[outputPoints.size()];

    int i = 0;
    for (CurvePoint k: outputPoints) {
      // Here the fit maps inputLevel to outputValue; the array names are shared with the input
      // calibration.
      inputAreas[i] = k.inputLevel;
      outputValues[i] = k.outputValue;
      i++;
    }
    outputSpline = CurveFit.fitModel(inputAreas, outputValues, outputSplineDegree);
  }

  /**
   * updates output values of all points on segmented curves using 
   * <code>outputSpline</code>
   */
  public void applyOutputSpline() {
    if (outputSpline == null) return;
    for (RidgeProfile r: curves) {
      if (r.peaks == null) continue;
      for (CurvePoint k: r.peaks) {
        if (!k.outputValueFixed) {
          // Fixed values stay. Others are rounded to the nearest integer and clamped at zero.
          int lev = Math.round(outputSpline.evaluate(k.inputLevel));
          k.outputValue = lev > 0 ? lev : 0;
        }
      }
    }
  }

  /**
   * updates output values of the specified point using 
   * <code>outputSpline</code>
   */
  public void applyOutputSplineToPoint(CurvePoint curvePoint) {
    if (outputSpline == null) return;
    if (!curvePoint.outputValueFixed) {
      int lev = Math.round(outputSpline.evaluate(curvePoint.inputLevel));
      curvePoint.outputValue = lev > 0 ? lev : 0;
    }
  }

  /**
   * updates output values of the points on a ridge profile using 
   * <code>outputSpline</code>
   */
  public void applyOutputSplineToCurve(RidgeProfile ridgeProfile) {
    if (outputSpline == null) return;
    // This requires the profile's peaks to be non-null.
    for (CurvePoint k: ridgeProfile.peaks) {
      if (!k.outputValueFixed) {
        int lev = Math.round(outputSpline.evaluate(k.inputLevel));
        k.outputValue = lev > 0 ? lev : 0;
      }
    }
  }

  /**
   * removes the output tone value for a single peak supplied by the user.
   * updates the output spline function for remaining peaks.
   */
  public void removeOutputPoint(CurvePoint peak) {
    peak.outputValueFixed = false;
    peak.outputValue = 0;
    outputPoints.remove(peak);
    rebuildOutputSpline();
    applyOutputSpline();
  }

  /**
   * removes the output tone values for peaks that belong to the specified
   * profile curve.
   * updates the output spline function for remaining peaks.
   */
  public void removeOutputPointsOf(RidgeProfile profile) {
    if (profile.peaks == null) return;
    for (CurvePoint p: profile.peaks) {
      if (p.outputValueFixed) {
        outputPoints.remove(p);
        p.outputValueFixed = false;
      }
    }
    rebuildOutputSpline();
    applyOutputSpline();
  }

  /**
   * adds an output point and updates output values for all segmented
   * points using <code>outputSpline</code>.
   */
  public void addOutputPoint(CurvePoint outputPoint, int value) {
    // List membership follows the fixed flag, so an already fixed peak is not added again.
    if (!outputPoint.outputValueFixed) {
      outputPoints.add(outputPoint);
    }
    outputPoint.outputValueFixed = true;
    outputPoint.outputValue = value;
    rebuildOutputSpline();
    applyOutputSpline();
  }

  /**
   * clears output points list.
   */
  public void clearOutputPoints() {
    for (CurvePoint k: outputPoints) {
      k.outputValue = 0;
      k.outputValueFixed = false;
    }
    outputPoints.clear();
    outputSpline = null;
  }

  /**
   * saves this document to a new file.
   * @throws <code>IOException</code>.
   */
  public void save(File file)
    throws IOException {

    // Field order must match load exactly. The order is: format ID, image name, length-prefixed
    // PNG, inversion, threshold, guides, curves, offset, then the two degrees that only "GAP2"
    // carries.
    DataOutputStream outStream =
      new DataOutputStream(new BufferedOutputStream(
        new FileOutputStream(file)));

    // File format "GAP2"
    outStream.writeUTF("GAP2");

    // write image name
    outStream.writeUTF(imageName);

    // save image as PNG
    ByteArrayOutputStream imageBuffer = new ByteArrayOutputStream();
    // The PNG is encoded in memory first so that its byte length can be written ahead of it.
    ImageIO.write(image, "PNG", imageBuffer);
    imageBuffer.flush();
    imageBuffer.close();
    byte[] imageData = imageBuffer.toByteArray();
    outStream.writeInt(imageData.length);
    outStream.write(imageData);

    // write inversion status and threshold values
    outStream.writeBoolean(inverted);
    outStream.writeInt(threshold);

    // write guides
    if (hasGuides) {
      // A count of zero is how load detects that there are no guides.
      outStream.writeInt(guides.length);
      for (int q = 0; q < guides.length; q++) {
        outStream.writeInt(guides[q].curve.points.length);
        for (int i = 0; i < guides[q].curve.points.length; i++) {
          outStream.writeInt(guides[q].curve.points[i].x);
          outStream.writeInt(guides[q].curve.points[i].y);
        }
        outStream.writeFloat(guides[q].score);
      }
    } else {
      outStream.writeInt(0);
    }

    //write tone profiles
    if (hasCurves) {
      //write curves
      outStream.writeInt(curves.length);
      for (int q = 0; q < curves.length; q++) {
        outStream.writeInt(curves[q].curve.points.length);
        for (int i = 0; i < curves[q].curve.points.length; i++) {
          outStream.writeInt(curves[q].curve.points[i].x);
          outStream.writeInt(curves[q].curve.points[i].y);
        }

        //write radius
        outStream.writeInt(curves[q].radius);

        //write profile guide points
        if (curves[q].envelope != null) {
          // keepSegments is written only after a nonzero guide count; load reads it under the same
          // condition.
          outStream.writeInt(curves[q].envelope.length);
          for (int i = 0; i < curves[q].envelope.length; i++) {
            outStream.writeInt(curves[q].envelope[i].x);
            outStream.writeInt(curves[q].envelope[i].y);
          }
          outStream.writeBoolean(curves[q].keepSegments);
        } else {
          outStream.writeInt(0);
        }

        //write peaks
        if (curves[q].peaks != null) {
          outStream.writeInt(curves[q].peaks.length);
          for (int i = 0; i < curves[q].peaks.length; i++) {
            outStream.writeInt(curves[q].peaks[i].start);
            outStream.writeInt(curves[q].peaks[i].end);
            outStream.writeInt(curves[q].peaks[i].center);
            // Each optional value follows its flag only when the flag is true; load depends on
            // this to stay aligned.
            outStream.writeBoolean(curves[q].peaks[i].outputLevelFixed);
            if (curves[q].peaks[i].outputLevelFixed) {
              outStream.writeFloat(curves[q].peaks[i].outputLevel);
            }
            outStream.writeBoolean(curves[q].peaks[i].outputValueFixed);
            if (curves[q].peaks[i].outputValueFixed) {
              outStream.writeInt(curves[q].peaks[i].outputValue);
            }
          }
        } else {
          outStream.writeInt(0);
        }
      }
    } else {
      //write zero curves
      outStream.writeInt(0);
    }

    // write offset value
    outStream.writeInt(offset);

    // write calibration curve degrees
    outStream.writeInt(splineDegree);
    outStream.writeInt(outputSplineDegree);

    outStream.flush();
    outStream.close();
  }

  /**
   * instantiates and returns a new instance of this class by reading from a
   * previously saved file. This method is static. Therefore is should not be
   * called on an instance of this class.
   * @throws <code>UnsupportedFormatException</code>.
   * @throws <code>SegmentException</code>.
   * @throws <code>IOException</code>.
   */
  public static ToneCurveDocument load(File file)
    throws UnsupportedFormatException, SegmentException, IOException {

    DataInputStream inputStream =
      new DataInputStream(new BufferedInputStream(
        new FileInputStream(file)));

    ToneCurveDocument document = new ToneCurveDocument();
    // The file length bounds every count before arrays are allocated, so corrupt counts are
    // rejected. Each divisor is the fewest bytes one element takes. A point or a guide (a count
    // plus a score) takes 8, a curve at least four ints (16), and a peak three ints and two
    // booleans (14).
    long fileLength = file.length();

    try {
      String formatID = inputStream.readUTF();
      document.imageName = inputStream.readUTF();
      //load image
      if (formatID.equals("GAP")) {
        try {
          //try loading image from a file
          document.image = ImageIO.read(
            new File(file.getParent() + File.separatorChar + document.imageName)
          );
        } catch (IOException e) {
          // Any failure reading the image is reported as a missing file named after the image.
          throw new FileNotFoundException(document.imageName);
        }
        //compare loaded image to open GAP file
        long actualCRC = grayscaleChecksum(document.image);
        long savedCRC = inputStream.readLong();
        if (savedCRC != actualCRC) {
          throw new UnsupportedFormatException();
        }
      } else if (formatID.equals("GAP2")) {
        //load image from stream
        int len = readLength(inputStream, fileLength);
        byte[] imageData = new byte[len];
        inputStream.readFully(imageData, 0, len);
        document.image = ImageIO.read(new ByteArrayInputStream(imageData));
      } else {
        // An unknown format ID is rejected the same way as a corrupt file.
        throw new SegmentException();
      }

      //read inversion parameter and threshold value
      document.inverted = inputStream.readBoolean();
      document.threshold = inputStream.readInt();

      document.outputPoints =
        new LinkedList();
      document.inputPoints =
        new LinkedList();

      //load guides
      int len = readLength(inputStream, fileLength / 8);
      if (len != 0) {
        //contains guide curves
        document.hasGuides = true;
        document.guides = new ScoredCurve[len];
        int len2;
        for (int q = 0; q < len; q++) {
          document.guides[q] = new ScoredCurve();
          len2 = readLength(inputStream, fileLength / 8);
          document.guides[q].curve = new SplineCurve();
          document.guides[q].curve.points = new Point[len2];
          for (int i = 0; i < document.guides[q].curve.points.length; i++) {
            document.guides[q].curve.points[i] = new Point();
            document.guides[q].curve.points[i].x = inputStream.readInt();
            document.guides[q].curve.points[i].y = inputStream.readInt();
          }
          document.guides[q].curve.axis = SplineCurve.AXIS_X;
          document.guides[q].curve.fitPieces();

          document.guides[q].score = inputStream.readFloat();
        }
      } else {
        //does not contain guide curves
        document.hasGuides = false;
      }

      //load curves
      len = readLength(inputStream, fileLength / 16);
      if (len != 0) {
        //contains curves
        document.hasCurves = true;

        document.curves = new RidgeProfile[len];
        int len2;
        for (int q = 0; q < len; q++) {

          document.curves[q] = new RidgeProfile();
          len2 = readLength(inputStream, fileLength / 8);
          document.curves[q].curve = new SplineCurve();
          document.curves[q].curve.points =
          new Point[len2];
          for (int i = 0; i < document.curves[q].curve.points.length; i++) {
            document.curves[q].curve.points[i] = new Point();
            document.curves[q].curve.points[i].x = inputStream.readInt();
            document.curves[q].curve.points[i].y = inputStream.readInt();
          }
          document.curves[q].curve.axis = SplineCurve.AXIS_Y;
          document.curves[q].curve.fitPieces();

          document.curves[q].radius = inputStream.readInt();
          // Extraction uses the image and inversion flag read above. It must come before the
          // peaks, because their computeArea reads profile and fittedProfile.
          document.curves[q].extractProfile(document.image, document.inverted);

          // read profile guide points and compute segments
          len2 = readLength(inputStream, fileLength / 8);
          if (len2 != 0) {
            document.curves[q].envelope = new Point[len2];
            for (int i = 0; i < document.curves[q].envelope.length; i++) {
              document.curves[q].envelope[i] = new Point();
              document.curves[q].envelope[i].x = inputStream.readInt();
              document.curves[q].envelope[i].y = inputStream.readInt();
            }
            document.curves[q].keepSegments = inputStream.readBoolean();
            document.curves[q].computeSegments();
          } else {
            document.curves[q].envelope = null;
            document.curves[q].boundary = null;
            document.curves[q].fittedProfile = null;
          }

          //load peaks and compute levels
          len2 = readLength(inputStream, fileLength / 14);
          if (len2 != 0) {
            document.curves[q].peaks = new CurvePoint[len2];
            for (int i = 0; i < document.curves[q].peaks.length; i++) {
              document.curves[q].peaks[i] = new CurvePoint();
              // The back-reference must be set before computeArea, which reads the owning curve's
              // profile.
              document.curves[q].peaks[i].curve = document.curves[q];
              document.curves[q].peaks[i].start = inputStream.readInt();
              document.curves[q].peaks[i].end = inputStream.readInt();
              document.curves[q].peaks[i].center = inputStream.readInt();
              document.curves[q].peaks[i].computeArea();
              //without guides input levels are computed from peak centers
              if (!document.hasGuides) {
                // Documents with guides skip this; their levels come from updateOutputLevels after
                // every curve is read.
                document.curves[q].peaks[i].computeInputLevel();
              }

              //read and fix output data
              document.curves[q].peaks[i].outputLevelFixed =
                inputStream.readBoolean();
              if (document.curves[q].peaks[i].outputLevelFixed) {
                document.curves[q].peaks[i].outputLevel =
                  inputStream.readFloat();
                // Fixed peaks rejoin the calibration lists so the splines can be refitted after
                // loading.
                document.inputPoints.add(document.curves[q].peaks[i]);
              }

              document.curves[q].peaks[i].outputValueFixed =
                inputStream.readBoolean();
              if (document.curves[q].peaks[i].outputValueFixed) {
                document.curves[q].peaks[i].outputValue =
                  inputStream.readInt();
                document.outputPoints.add(document.curves[q].peaks[i]);
              }
            }
          } else {
            //curve does not contain segmented peaks
            document.curves[q].peaks = null;
          }
        }
        //update input levels from guides
        if (document.hasGuides) document.updateOutputLevels();
      } else {
        document.hasCurves = false;
      }

      // read offset
      document.offset = inputStream.readInt();

      // read calibration curve degrees, default to 0 and 3
      // when loading old file format
      if (formatID.equals("GAP2")) {
        document.splineDegree = inputStream.readInt();
        document.outputSplineDegree = inputStream.readInt();
      } else {
        document.splineDegree = 0;
        document.outputSplineDegree = 3;
      }

      inputStream.close();
    
      // Splines are refitted only now, after both degrees are known, since the fit depends on
      // them.
      if (document.inputPoints.size() > 0) {
        document.rebuildInputSpline();
        document.applyInputSpline();
      }

      if (document.outputPoints.size() > 0) {
        document.rebuildOutputSpline();
        document.applyOutputSpline();
      }
      return document;
    } catch (EOFException e) {
      throw new SegmentException();
    }
  }

  /**
   * reads an element count from the stream and checks that it lies between
   * zero and <code>limit</code>.
   */
  private static int readLength(DataInputStream in, long limit)
    throws SegmentException, IOException {
    int len = in.readInt();
    // A negative or oversized count means a corrupt file.
    if (len < 0 || len > limit) {
      throw new SegmentException();
    }
    return len;
  }

  /**
   * returns a CRC32 checksum of image pixels after converting the RGB image
   * represented by <code>BufferedImage image</code> to a byte array of
   * grayscale values. Images that have the same RGB pixel values but with
   * different color mappings should have the same CRC checksum.
   */
  public static long grayscaleChecksum(BufferedImage image) {
    // There is one byte per pixel, visited column by column; this order must stay or stored
    // checksums stop matching. The weights sum to 1 and alpha is masked out. RGB 10, 20, 30 gives
    // 3 + 11.8 + 3.3 = 18.1, stored as 18.
    byte[] array = new byte[image.getWidth() * image.getHeight()];
    int gray;
    int k = 0;
    for (int x = 0; x < image.getWidth(); x++) {
      for (int y = 0; y < image.getHeight(); y++) {
        gray = image.getRGB(x, y);
        array[k++] = (byte)Math.round(
          0.3f * ((gray & 0xFF0000) >> 16) +
          0.59f * ((gray & 0x00FF00) >> 8) +
          0.11f * ((gray & 0x0000FF))                        
        );
      }
    }
    CRC32 crc = new CRC32();
    crc.update(array);
    return crc.getValue();
  }

  /**
   * sets the inverted flag. When it changes, the extracted profiles are
   * inverted and their segmentation and the calibration points are cleared.
   * @param newValue the new value of inverted flag.
   */
  public void setInverted(boolean newValue) {
    if (newValue == inverted) //no need to update if old value == new value
      return;

    inverted = newValue;
    if (!hasCurves) return;

    for (RidgeProfile curve: curves) {
      //invert profiles and clear segments
      for (int i = 0; i < curve.profile.length; i++) {
        // Each value becomes 255 minus itself, so 30 becomes 225.
        curve.profile[i] = 255 - curve.profile[i];
      }

      // Segmentation found under the old polarity no longer applies, so peaks, guides and segments
      // are dropped.
      curve.peaks = null;
      curve.envelope = null;
      curve.boundary = null;
      curve.fittedProfile = null;
      curve.keepSegments = false;
    }
    
    //clear calibration points
    clearOutputPoints();
    clearInputPoints();
  }
}
