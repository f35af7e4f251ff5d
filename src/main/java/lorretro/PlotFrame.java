/*
 * A Swing window that plots spectra, reference masks, emission-line markers and fitted models
 * inside a ticked box, and turns key and mouse input into zoom ranges and fit requests.
 * setxyminmax stores the data range, converts it to display units through unitX and unitY, and
 * derives log limits and tick spacing. Each paint calls setijminmax to size the pixel box, then
 * draws atmospheric bands, axes, spectra, scaled masks, line markers, fit curves, the drag
 * rectangle and a status line. The converters x2i, i2x, y2j and j2y depend on both the stored
 * range and the pixel box. Multi-key commands keep their progress in intervalmsg and window
 * between presses, and fitting runs through Model, CModel and a myDialog whose aviso callback
 * dispatches its Init, Plot and Fit buttons.
 */
package lorretro;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;
import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JComponent;
import javax.swing.JFrame;

import myIO.PackageContent2;

import spectrum.CModel;
import spectrum.Lines;
import spectrum.Model;
import spectrum.Spectrum;

public class PlotFrame extends JFrame implements KeyListener, MouseMotionListener, MouseListener, AvisoListener {
  /**
   * mi and mj hold the latest mouse pixel, mi0 and mj0 the press point, and mimin to mjmax the
   * rectangle spanning both, clamped to the plot box by setmijminmax.
   */
  int mi, mj, mi0, mj0, mimin, mimax, mjmin, mjmax;
  boolean drag;
  /**
   * These pieces are joined into the status line at the bottom of paint; an empty intervalmsg
   * means the next 'a', 'm', 'k' or 't' press is the first of a pair.
   */
  String mmsg = "", zmsg = "", keymsg = "", intervalmsg = "";
  /**
   * Set by the 'w' key while the cursor is inside the box, so the next key press goes to
   * keyWindow, which clears it again.
   */
  boolean window = false;
  double z;
  /**
   * nh and fraction feed calcMasks0, where fraction weights the absorbed spQSO and 1 - fraction
   * weights the rescaled spES0.
   */
  double nh = 0;
  double fraction = 1;
  /**
   * The two spectra and weights passed to Spectrum.coadd in calcMasks0: slot 0 is spQSO absorbed
   * by nh, slot 1 is spES0 rescaled in initmask(0).
   */
  Spectrum[] spQSOES0 = new Spectrum[2];
  double[] weightQSOES0 = new double[2];
  Spectrum spQSO, spES0;
  Spectrum plotspec;
  /**
   * When non-zero, paint applies one more absorbSpectrum step with this value after the redshift
   * step.
   */
  double nhz0 = 0;
  /**
   * spectra and selectedspectra are parallel lists, and nsp tracks their size; every add and
   * delete updates all three together.
   */
  ArrayList<Spectrum> spectra;
  /**
   * Raw lists of per-entry integers; getwrongs turns an entry back into bounded integer codes.
   */
  ArrayList wrongX, wrongY;
  Color[] colours;
  /**
   * Scratch reference that addspec, addfits, initmask and setQSOES0masks each overwrite with the
   * spectrum they just built.
   */
  Spectrum spec;
  Spectrum[] specbackup = new Spectrum[10];
  /**
   * bw is the bin width passed to rebinsmooth for selected spectra.
   */
  int nsp = 0, bw;
  /**
   * When isnone is false, selected spectra are drawn and exported through rebinsmooth(option, bw)
   * instead of as stored.
   */
  boolean isnone;
  int option;
  ArrayList<Boolean> selectedspectra;
  String[] masklabels;
  /**
   * Indexed like masklabels. Slot 0 is computed from slots 1 and 2, the last slot holds a file the
   * user picks, and the other slots are read from "<label>mask.dat" on first use.
   */
  Spectrum[] masks;
  boolean[] selectedmasks;
  Color orange = new Color(255, 134, 69);
  Color pink = new Color(255, 116, 131);
  Color[] maskcolours;
  int nmasks = 0;
  Lines AGNLines, GalLines, AtmLines;
  boolean plotatmlines, plotagnlines, plotgallines;
  boolean plotagnlabels, plotgallabels;
  Dimension dim;
  int width, height;
  /**
   * Font metrics and the left and top margins are measured only once, on the first paint.
   */
  boolean firstpaint = true;
  int fh, fd, fw;
  int ylabw, xsiz, ysiz, speclabelsize;
  /**
   * Pixel box: imin..imax runs left to right, and jmin is the top edge, which maps to the largest
   * y because screen rows grow downward.
   */
  int imin, imax;
  int jmin, jmax;
  /**
   * xmin..ymax are in the spectra's stored units; the p-suffixed fields are the same limits in
   * display units, and the l-prefixed ones are their base-10 logs.
   */
  double xmin, xmax, ymin, ymax;
  double lxmin, lxmax, lymin, lymax;
  double lxpmin, lxpmax, lyxmin, lypmax, lypmin;
  /**
   * norm is the mean level of the selected spectra over the current x range; masks are scaled so
   * that their mean equals norm * normfactor.
   */
  double norm, normfactor;
  int changex, changey;
  Format fmt = new Format();
  MenuFrame MF;
  String root;
  myDialog PFD;
  myDialog MD;
  /**
   * Parameter labels, values and button captions handed to each new fit dialog; MDvalues is
   * refilled from the dialog before every fit or plot.
   */
  String[] MDlabels;
  double[] MDvalues;
  String[] MDB;
  Color fitcolour = new Color(177, 60, 255);
  boolean fitplot = false;
  public Model model = new Model();
  /**
   * Line-fit interval in stored x units and in display units; fitplot turns its curve on in paint.
   */
  double fitxmin, fitxmax, fitxpmin, fitxpmax;
  boolean errorfit;
  public CModel cmodel = new CModel();
  boolean cfitplot = false;
  double cfitxmin, cfitxmax;
  /**
   * Pixel columns of the cfit interval. Most component keys act only while the mouse column lies
   * inside them, and they are recomputed only by setcfitxyminmaxplot.
   */
  int cfitimin, cfitimax;
  /**
   * Select the unit branch in x2xp, xp2x, y2yp and yp2y; value 0 leaves values in stored units,
   * and unitX 1 switches to channel numbering.
   */
  int unitX, unitY;
  double xpmax = 0, xpmin = 0, ypmax = 0, ypmin = 0;
  /**
   * binCounter is advanced by x2xp in channel mode and reset at the end of plotSpectrum; binMax is
   * the point count of the spectrum added last.
   */
  int binCounter = 0, binMax = 0;
  /**
   * x positions of the minimum and maximum y of the spectrum added last, used for the x-dependent
   * y-unit conversion in getReport.
   */
  double xatymin, xatymax;
  /**
   * On a linear axis dxtickl and dxticks are major and minor spacings; on a log axis they are only
   * flags, where a positive dxtickl draws ticks at 2..9 times each decade and a positive dxticks
   * also labels them.
   */
  double xtickmin, xtickmax, dxticks, dxtickl;
  double ytickmin, ytickmax, dyticks, dytickl;
  boolean lox = false, loy = false;
  /**
   * Last label number written by getQDPlines, read back by getQDPheader so that the numbering
   * continues across the three line sets.
   */
  int commonint;

  /**
   * Builds the frame: loads and orders the mask labels, stores the initial range, sets colours and
   * default rebinning, and registers itself for key and mouse events. Pixel sizes taken here are
   * provisional, because paint recomputes them.
   */
  public PlotFrame(MenuFrame mf, String title, double xmin, double xmax, double ymin, double ymax) {
    super(title);
    addWindowListener(new WindowAdapter() {
      @Override
      public void windowClosing(WindowEvent we) {
        dispose();
      }
    });
    // A failure while listing the labels is only logged; the sort below needs a non-null array.
    try {
      this.masklabels=PackageContent2.masklabels(this.getClass());
    } catch (URISyntaxException ex) {
      Logger.getLogger(PlotFrame.class.getName()).log(Level.SEVERE, null, ex);
    } catch (IOException ex) {
      Logger.getLogger(PlotFrame.class.getName()).log(Level.SEVERE, null, ex);
    }
    int i=0;
    // After the alphabetical sort, each pass moves one label to a fixed slot and shifts the labels
    // in between up by one. A QSO-prefixed label goes to slot 0, AGN to slot 1, ESO to slot 2 and
    // "Own mask" to the end. For example, sorted {AGN, ESO, Own mask, QSOx} becomes {QSOx, AGN,
    // ESO, Own mask}.
    Arrays.sort(this.masklabels);
    // forcing order
    for(i=0;i<this.masklabels.length;i++){
      if (this.masklabels[i].startsWith("QSO") && i!=0) {
        String aux=this.masklabels[0];
        this.masklabels[0]=this.masklabels[i];
        for(int j=0;j<i-1;j++){this.masklabels[i-j]=this.masklabels[i-j-1];}
        this.masklabels[1]=aux;
      }
    }
    for(i=0;i<this.masklabels.length;i++){
      if (this.masklabels[i].equals("AGN") && i!=1) {
        String aux=this.masklabels[1];
        this.masklabels[1]=this.masklabels[i];
        for(int j=0;j<i-2;j++){this.masklabels[i-j]=this.masklabels[i-j-1];}
        this.masklabels[2]=aux;
      }
    }
    for(i=0;i<this.masklabels.length;i++){
      if (this.masklabels[i].equals("ESO") && i!=2) {
        String aux=this.masklabels[2];
        this.masklabels[2]=this.masklabels[i];
        for(int j=0;j<i-3;j++){this.masklabels[i-j]=this.masklabels[i-j-1];}
        this.masklabels[3]=aux;
      }
    }
    // make sure 'Own mask' is the last option
    for(i=0;i<this.masklabels.length;i++){
      if (this.masklabels[i].equals("Own mask") && i!=this.masklabels.length-1) {
        String aux=this.masklabels[this.masklabels.length-1];
        this.masklabels[this.masklabels.length-1]=this.masklabels[i];
        for(int j=i;j<this.masklabels.length-1;j++){this.masklabels[j]=this.masklabels[j+1];}
        this.masklabels[this.masklabels.length-2]=aux;
      }
    }
    MF = mf;
    // Only range fields are set here; the pixel box stays at zero until setijminmax runs on the
    // first paint. With no spectra, setnorm falls back to the y midpoint.
    this.setxyminmax(xmin, xmax, ymin, ymax);
    dim = getSize();
    width = dim.width - 1 - 10;
    height = dim.height - 1 - 10;
    setcolours();
    setbinwidth(0);
    setisnoneoption(true, -1);
    spectra = new ArrayList<Spectrum>(10);
    selectedspectra = new ArrayList<Boolean>(10);
    this.wrongX = new ArrayList(10);
    this.wrongY = new ArrayList(10);
    this.addKeyListener(this);
    this.addMouseMotionListener(this);
    this.addMouseListener(this);
    // A resize repaints the whole frame, and paint recomputes the pixel box from the new size.
    this.addComponentListener(new ComponentAdapter() {
      @Override
      public void componentResized(ComponentEvent evt) {
        formComponentResized(evt);
      }
    });
    this.getRootPane().setOpaque(false);
    ((JComponent) this.getContentPane()).setOpaque(false);
  }

  private void formComponentResized(ComponentEvent evt) {
    repaint();
  }

  @Override
  public void keyTyped(KeyEvent e) {
  }

  @Override
  public void keyReleased(KeyEvent e) {
  }

  /**
   * Each key acts at the last mouse position stored by the motion listeners. keymsg is cleared
   * first, so the status hint lasts only until the next key unless a branch sets it again. While
   * window mode is pending, every key goes to keyWindow instead.
   */
  @Override
  public void keyPressed(KeyEvent evento) {
    char key;
    key = evento.getKeyChar();
    keymsg = "";
    if (window) {
      this.keyWindow(key);
      return;
    }
    switch (key) {
      // Shows the cursor position in display units. The partial repaint covers only the bottom
      // strip that holds the status line.
      case ' ':
        if (isinBox(mi, mj))
          mmsg = "Mouse: " + fmt.Y(i2xp(mi)) + "  " + fmt.Y(j2y(mj));
        else
          mmsg = "";
        repaint(0, height - fh, width, height);
        break;
      // Digit and letter keys add CModel components by numeric code. Codes 0 to 5 and 8 get a zero
      // position, while 'g', 'C', 'S' and 'a' pass the cursor position converted to stored units.
      case '0':
        if (mi >= cfitimin && mi <= cfitimax) {
          this.addcomp(0, 0, 0);
        }
        break;
      case '1':
        if (mi >= cfitimin && mi <= cfitimax) {
          this.addcomp(1, 0, 0);
        }
        break;
      case '2':
        if (mi >= cfitimin && mi <= cfitimax) {
          this.addcomp(2, 0, 0);
        }
        break;
      case '3':
        if (mi >= cfitimin && mi <= cfitimax) {
          this.addcomp(3, 0, 0);
        }
        break;
      case 'g':
        if (mi >= cfitimin && mi <= cfitimax) {
          this.addcomp(6, i2x(mi), j2y(mj));
        }
        break;
      case 'C':
        if (mi >= cfitimin && mi <= cfitimax) {
          this.addcomp(10, i2x(mi), j2y(mj));
        }
        break;
      case 'S':
        if (mi >= cfitimin && mi <= cfitimax) {
          this.addcomp(9, i2x(mi), j2y(mj));
        }
        break;
      case 'p':
        if (mi >= cfitimin && mi <= cfitimax) {
          this.addcomp(4, 0, 0);
        }
        break;
      case 'a':
        // 'a' has three roles: add component 7 at the cursor while a cfit curve is shown,
        // otherwise pick an x interval with two presses inside the box and pass it to
        // MF.setxyminmax, or cancel when pressed outside the box.
        if (this.cfitplot && mi >= this.cfitimin && mi <= this.cfitimax) {
          this.addcomp(7, i2x(mi), j2y(mj)); // after plotting cfit
        } else if (isinBox(mi, mj)) {
          if (intervalmsg == "") {
            fitxmin = i2x(mi);
            // Any non-empty marker makes the next 'a' inside the box take the second branch.
            intervalmsg = "a";
            keymsg = " Again: ";
            repaint(0, height - fh, width, height);
          } else {
            fitxmax = i2x(mi);
            MF.setxyminmax(fitxmin, fitxmax);
            keymsg = "";
            MF.repaint();
            this.repaint();
            intervalmsg = "";
          }
        } else {
          intervalmsg = "";
          keymsg = "";
          this.setfitxyminmaxplot(xmin, xmax, false);
          repaint(0, height - fh, width, height);
        }
        break;
      case 'e':
        if (mi >= cfitimin && mi <= cfitimax) {
          this.addcomp(8, 0, 0);
        }
        break;
      case 'l':
        if (mi >= cfitimin && mi <= cfitimax) {
          this.addcomp(5, 0, 0);
        }
        break;
      case '?':
        // The help dialog is built on the first '?' and only shown again afterwards.
        if (PFD == null) {
          PFD = new myDialog(this, "LorreTro Plot Frame help", "PlotFrame.hlp");
          PFD.setVisible(true);
        } else
          PFD.setVisible(true);
        break;
      case 'b':                      // band filled zoom (b)
        // Keeps the current x range and top edge and sets the lower y limit to 0.
        if (isinBox(mi, mj)){
          MF.setxyminmax(xmin, xmax, 0, ymax);
          repaint();
          MF.repaint();
        }
        break;
      case 'f':                               // cfit
        if (mi >= cfitimin && mi <= cfitimax) {
          this.cfit();
          this.repaint();
        }
        break;
      case 'M':                               // fit
        // Uses the whole visible x range as the cfit interval, with no two-press selection.
        intervalmsg = " Interval " + fmt.X(xmin) + "  " + fmt.X(xmax);
        this.println(intervalmsg + "\n");
        keymsg = intervalmsg;
        this.setcfit(xmin, xmax);
        this.repaint();
        intervalmsg = "";
        break;
      case 'c':
        // Calls MF.setxyminmax(0, 0), hides both fit curves and disposes the fit dialog.
        MF.setxyminmax(0, 0);
        this.setfitxyminmaxplot(xmin, xmax, false);
        this.setcfitxyminmaxplot(xmin, xmax, false);
        if (MD != null) {
          MD.setVisible(false);
          MD.dispose();
        }
        this.repaint();
        MF.repaint();
        break;
      case 'm':
        // The first press clears any cfit curve and stores the start x. The second stores the end
        // and builds an empty CModel through setcfit, after which the component keys apply.
        // Pressing outside the box drops the model.
        if (isinBox(mi, mj)) {                      // cfit
          if (intervalmsg == "") {
            this.setcfitxyminmaxplot(xmin, xmax, false);
            cfitxmin = i2x(mi);
            intervalmsg = " Interval " + fmt.X(cfitxmin);
            keymsg = " Again: ";
            repaint();
          } else {
            cfitxmax = i2x(mi);
            intervalmsg = intervalmsg + "  " + fmt.X(cfitxmax);
            this.println(intervalmsg + "\n");
            keymsg = intervalmsg;
            this.setcfit(cfitxmin, cfitxmax);
            this.repaint();
            intervalmsg = "";
          }
        } else {
          intervalmsg = "";
          keymsg = "";
          this.setcfitxyminmaxplot(xmin, xmax, false);
          cmodel = new CModel();
          this.repaint();
        }
        break;
      case 'k':                 // line fit
        // Two presses set the interval; setfit(5, ...) then builds a five-parameter Model and
        // fit() runs it at once. 't' below does the same with a two-parameter Model.
        if (isinBox(mi, mj)) {
          if (intervalmsg == "") {
            this.setfitxyminmaxplot(xmin, xmax, false);
            fitxmin = i2x(mi);
            intervalmsg = " Interval " + fmt.X(fitxmin);
            keymsg = " Again: ";
            repaint(0, height - fh, width, height);
          } else {
            fitxmax = i2x(mi);
            intervalmsg = intervalmsg + "  " + fmt.X(fitxmax);
            this.println(intervalmsg + " for line fit\n");
            keymsg = intervalmsg;
            this.setfit(5, fitxmin, fitxmax);
            this.fit();
            this.repaint();
            intervalmsg = "";
          }
        } else {
          intervalmsg = "";
          keymsg = "";
          this.setfitxyminmaxplot(xmin, xmax, false);
          repaint(0, height - fh, width, height);
        }
        break;
      case 't':                 // continuum fit
        if (isinBox(mi, mj)) {
          if (intervalmsg == "") {
            this.setfitxyminmaxplot(xmin, xmax, false);
            fitxmin = i2x(mi);
            intervalmsg = " Interval " + fmt.X(fitxmin);
            keymsg = " Again: ";
            repaint(0, height - fh, width, height);
          } else {
            fitxmax = i2x(mi);
            intervalmsg = intervalmsg + "  " + fmt.X(fitxmax);
            this.println(intervalmsg + " for continuum fit\n");
            keymsg = intervalmsg;
            this.setfit(2, fitxmin, fitxmax);
            this.fit();
            repaint();
            intervalmsg = "";
          }
        } else {
          intervalmsg = "";
          keymsg = "";
          this.setfitxyminmaxplot(xmin, xmax, false);
          repaint(0, height - fh, width, height);
        }
        break;
      case 'w':                       // zoom with window option
        // Window mode is armed only inside the box; pressing 'w' outside it disarms a pending
        // mode.
        if (isinBox(mi, mj)) {
          window = true;
          keymsg = " window:";
        } else {
          window = false;
          keymsg = "";
        }
        repaint(0, height - fh, width, height);
        break;
      default:
        keymsg = " Option not implemented: press ? for help";
        repaint(0, height - fh, width, height);
        break;
    }
  }

  /**
   * Sends text to the MenuFrame's console when one was given, and to standard output otherwise.
   */
  public void println(String str) {
    if (this.MF != null)
      this.MF.println(str);
    else
      System.out.println(str);
  }

  public void setlogxy(boolean lox, boolean loy) {
    this.lox = lox;
    this.loy = loy;
    this.repaint();
  }

  /**
   * Unlike setnh, this rebuilds masks[0] at once with the new weights.
   */
  public void setnhfraction(double nh, double frac) {
    this.nh = nh;
    this.fraction = frac;
    this.calcMasks0();
  }

  public void setnhz0(double nhz0) {
    this.nhz0 = nhz0;
  }

  public void setnh(double nh) {
    this.nh = nh;
  }

  /**
   * Needs masks allocated by initmasks, masks[1] loaded and spQSOES0[1] prepared by initmask(0);
   * otherwise it returns silently. With fraction 0.7 the coadd weights are 0.7 for the absorbed
   * spQSO and 0.3 for the rescaled spES0.
   */
  public void calcMasks0() {
    if (this.masks == null || this.masks[1] == null || this.spQSOES0[1] == null)
      return;
    this.weightQSOES0[0] = this.fraction;
    this.weightQSOES0[1] = 1. - this.fraction;
    this.spQSOES0[0] = this.spQSO.absorbSpectrumSMC(this.nh);
    masks[0] = Spectrum.coadd(this.spQSOES0, this.weightQSOES0);
  }

  /**
   * Returns true only for slot 0 and for the last slot when a file name was returned. Every other
   * path ends in false, including an already loaded slot, a failed read and a fresh read of a file
   * mask.
   */
  public boolean initmask(int i) {        // Read mask[i] from file
    String specfile;
    String mask;

    if (i > 0 && i < this.nmasks - 1 && this.masks[i] != null) {
      return false; // Mask is already defined
    } else if (i == 0) {        // Compute mask[0] = fraction*QSO(nh) + (1-fraction)*ES0
      // Slot 0 is built from slots 1 and 2, so both are loaded first. spQSO and spES0 default to
      // those masks only if spQSO has not been set by setQSOES0masks.
      initmask(1);
      initmask(2);
      if (this.spQSO == null) {
        this.spQSO = this.masks[1];
        this.spES0 = this.masks[2];
        this.spQSO.set_errors(false);
        this.spES0.set_errors(false);

      }
      double factorQSOES0;
      // Matches spES0 to the spQSO level at x = 5550. For example, values 2.0 and 0.5 give a
      // factor of 4, and a zero spES0 value falls back to 1 so nothing is divided by zero.
      if(this.spES0.valueAt(5550.)!=0)
          factorQSOES0=this.spQSO.valueAt(5550.)/this.spES0.valueAt(5550.);
      else factorQSOES0=1;
      this.spQSOES0[1] = this.spES0.rescxy(1., 0., factorQSOES0, 0.);
      this.calcMasks0();
      return true;
    } else if (i < this.nmasks - 1) {        // Read mask[i]
        this.masks[i] = new Spectrum(2376);
        // File-based masks come from a file named after their label, for example "AGNmask.dat".
        mask=this.masklabels[i]+"mask.dat";
        if (!this.masks[i].readSpectrumLabel(mask, this.masklabels[i])) {
          System.err.println("ERROR @initmask.PlotFrame: couldn't open " + mask);
          return false;
        }
    } else if (i == this.nmasks - 1) { // Read own mask from a user-chosen file
      // An empty name counts as cancel: the menu check box for the slot is cleared and
      // selectedmasks is synced to it.
      specfile = MF.getfilename2();
      if (specfile != "") {
        this.spec = new Spectrum(3680);
        if (this.spec.readSpectrum(specfile))
          this.masks[i] = spec;
        return true;
      } else {
        MF.println("Canceled by user");
        MF.plotmasks[i].setState(false);
        this.setmaskstate(i, MF.plotmasks[i].isSelected());
        return false;
      }
    }
    return false;

  }

  /**
   * Must run before the first paint, because setijminmax uses AGNLines and GalLines. It sizes
   * every mask array from masklabels and leaves the masks null for initmask to fill. Colours are
   * light grey for slot 0, orange for slot 1 and magenta for the rest.
   */
  public void initmasks(String root) {
    this.setmaskbool(false, false, false, false, false);
    this.root = root;
    this.nmasks = this.masklabels.length;
    this.masks = new Spectrum[this.nmasks];
    this.selectedmasks = new boolean[this.nmasks];
    this.maskcolours = new Color[this.nmasks];
    for (int i = 0; i < this.nmasks; i++) {
      this.selectedmasks[i] = false;
      if (i == 0) {
        this.maskcolours[i] = Color.lightGray;
      } else if (i == 1) {
        this.maskcolours[i] = this.orange;
      } else {
        this.maskcolours[i] = Color.magenta;
      }

    }
    String AGNlinefile = "AGNlines.dat";
    this.AGNLines = new Lines();
    // A missing line file is only reported on stderr; the Lines object stays in place.
    if (!this.AGNLines.readLines(AGNlinefile)) {
      System.err.println("ERROR @initmasks.PlotFrame: couldn't open " + AGNlinefile);
    }
    String Gallinefile = "Gallines.dat";
    this.GalLines = new Lines();
    if (!this.GalLines.readLines(Gallinefile)) {
      System.err.println("ERROR @initmasks.PlotFrame: couldn't open " + Gallinefile);
    }
    String Atmlinefile = "Atmlines.dat";
    this.AtmLines = new Lines();
    if (!this.AtmLines.readLines(Atmlinefile)) {
      System.err.println("ERROR @initmasks.PlotFrame: couldn't open " + Atmlinefile);
    }
  }

  /**
   * Indices outside 0..nmasks-1 are ignored by this method and its neighbours, which return false
   * or "" for them.
   */
  public void selmask(int k) {
    if (k >= 0 && k < nmasks)
      this.selectedmasks[k] = true;
  }

  public boolean getmaskstate(int k) {
    if (k >= 0 && k < nmasks)
      return this.selectedmasks[k];
    else
      return false;
  }

  public void setmaskstate(int k, boolean bool) {
    if (k >= 0 && k < nmasks)
      this.selectedmasks[k] = bool;
  }

  public String getmasklabel(int k) {
    if (k >= 0 && k < nmasks)
      return this.masklabels[k];
    else
      return "";
  }

  /**
   * Column titles that match the fields getReport writes.
   */
  public String getSpecReportHeader() {
    return "    N       Xmin         Xmax          Ymin             Ymax            Label";
  }

  public void setmaskbool(boolean plotagnlines, boolean plotgallines, boolean plotagnlabels, boolean plotgallabels, boolean plotatmlines) {
    this.plotagnlines = plotagnlines;
    this.plotgallines = plotgallines;
    this.plotagnlabels = plotagnlabels;
    this.plotgallabels = plotgallabels;
    this.plotatmlines = plotatmlines;

  }

  /**
   * Averages averangeclip over the current x range for the selected spectra only. If none is
   * selected, nave stays 0 and the 0/0 result is NaN, so norm falls back to the y midpoint: ymin 0
   * and ymax 10 give 5.
   */
  public void setnorm() {
    if (nsp == 0)
      norm = (ymin + ymax) / 2.;
    else {
      double ave = 0;
      int nave = 0;
      for (int k = 0; k < nsp; k++)
        if (this.isselected(k)) {
          ave += this.getspec(k).averangeclip(xmin, xmax, 0, 4, 2);
          nave++;
        }
      norm = ave / nave;
      if (Double.isNaN(norm))
        norm = (ymin + ymax) / 2.;
    }
  }

  private void setcolours() {
    colours = new Color[6];
    colours[0] = Color.black;
    colours[1] = Color.red;
    colours[2] = Color.blue;
    colours[3] = Color.green;
    colours[4] = Color.magenta;
    colours[5] = Color.cyan;
  }

  /**
   * Negative indices use black, and larger ones wrap around: k = 7 gives 7 % 6 = 1, red.
   */
  public Color getcolour(int k) {
    if (k < 0)
      k = 0;
    if (k > colours.length - 1)
      k = k % colours.length;
    return colours[k];
  }

  /**
   * Sets the data range and derives everything that depends only on it: display-unit limits, log
   * limits, norm and tick spacing. The pixel box is handled separately by setijminmax.
   */
  public void setxyminmax(double xmin, double xmax, double ymin, double ymax) {
    this.xmin = xmin;
    this.xmax = xmax;
    this.ymin = ymin;
    this.ymax = ymax;
    // In channel mode the display axis runs over bin numbers 0..binMax instead of converted x
    // values.
    if (unitX == 1) {
      xpmin = 0;
      xpmax = binMax;
    } else {
      xpmax = Math.max(x2xp(xmin), x2xp(xmax));
      xpmin = Math.min(x2xp(xmin), x2xp(xmax));
    }
    // The y conversions depend on x, so ymax is paired with xmax and ymin with xmin before the
    // larger and smaller results are chosen.
    ypmax = Math.max(this.y2yp(ymax, xmax), y2yp(ymin, xmin));
    ypmin = Math.min(this.y2yp(ymax, xmax), y2yp(ymin, xmin));
    // An xmin of 0 is given log10(1) = 0 instead of negative infinity.
    if (xmin == 0) lxmin = Math.log(1.) / Math.log(10.);
    else lxmin = Math.log(xmin) / Math.log(10.);
    lxmax = Math.log(xmax) / Math.log(10.);
    lymin = Math.log(ymin) / Math.log(10.);
    lymax = Math.log(ymax) / Math.log(10.);
    if (xpmin == 0) lxpmin = Math.log(1.) / Math.log(10.);
    else lxpmin = Math.log(xpmin) / Math.log(10.);
    lxpmax = Math.log(xpmax) / Math.log(10.);
    lypmin = Math.log(ypmin) / Math.log(10.);
    lypmax = Math.log(ypmax) / Math.log(10.);
    this.setnorm();

    double dx, dy, d;
    if (lox) {
      xtickmin = Math.pow(10., Math.floor(lxpmin));
      if (xtickmin == 0)                    // 0 may be a xmin
        xtickmin = 1;
      xtickmax = Math.pow(10., Math.ceil(lxpmax));

      // Decade ticks span the range. A ratio above 10000 (more than four decades) gives decades
      // only, a ratio of 10 or more adds unlabelled ticks at 2..9 per decade, and a smaller ratio
      // labels those ticks too.
      if ((xtickmax / xtickmin) > 10000) {             // Only major ticks each 10
        dxtickl = -1;
        dxticks = -1;
      } else if ((xtickmax / xtickmin) >= 10) {        // One major tick each 10
        dxtickl = 1;
        dxticks = -1;
      } else {                                  // One major tick each 1
        dxtickl = 1;
        dxticks = 1;
      }
    } else {
      dx = xpmax - xpmin;
      // d is the largest power of ten not above the span. For a span of 3500, d = 1000 and the
      // ratio 3.5 gives majors every 500 and minors every 100. A span of 8000 (ratio 8) gives
      // majors every 2000 and minors every 1000.
      d = Math.pow(10., Math.floor(Math.log(dx) / Math.log(10.)));
      if ((dx / d) > 7) {       // Major ticks every 2 units and minor every unit
        dxtickl = 2 * d;
        dxticks = d;
      } else if ((dx / d) > 4) {       // Major ticks every unit and minor every 0.2 units
        dxtickl = d;
        dxticks = d / 5;
      } else if ((dx / d) > 1.5) { // Major ticks every 0.5 units and minor every 0.1 units
        dxtickl = d / 2;
        dxticks = d / 10;
      } else {                  // Major ticks every 0.2 units and minor every 0.1 units
        dxtickl = d / 5;
        dxticks = d / 10;
      }
      // The first and last minor ticks are the multiples of dxticks just inside the range; xpmin
      // 4030 with dxticks 100 gives 4100.
      xtickmin = dxticks * Math.ceil(xpmin / dxticks);
      xtickmax = dxticks * Math.floor(xpmax / dxticks);
    }

    if (loy) {
      ytickmin = Math.pow(10., Math.floor(lypmin));
      ytickmax = Math.pow(10., Math.ceil(lypmax));
      if ((ytickmax / ytickmin) > 10000) {             // Only major ticks each 10
        dytickl = -1;
        dyticks = -1;
      } else if ((ytickmax / ytickmin) >= 10) {        // One major tick each 10
        dytickl = 1;
        dyticks = -1;
      } else {                                  // One major tick each 1
        dytickl = 1;
        dyticks = 1;
      }
    } else {
      dy = ypmax - ypmin;
      d = Math.pow(10., Math.floor(Math.log(dy) / Math.log(10.)));
      if ((dy / d) > 7) {       // Major ticks every 2 units and minor every unit
        dytickl = 2 * d;
        dyticks = d;
      } else if ((dy / d) > 4) {       // Major ticks every unit and minor every 0.2 units
        dytickl = d;
        dyticks = d / 5;
      } else if ((dy / d) > 1.5) {
        dytickl = d / 2;
        dyticks = d / 10;
      } else {
        dytickl = d / 5;
        dyticks = d / 10;
      }
      ytickmin = dyticks * Math.ceil(ypmin / dyticks);
      ytickmax = dyticks * Math.floor(ypmax / dyticks);
    }
  }

  /**
   * The pixel box is the window size minus 11 pixels. The left and top margins and the line-label
   * offsets are fixed on the first call, while jmax and imax follow every resize. For an 800 by
   * 600 window, width is 789 and height 589.
   */
  public void setijminmax(Graphics g) {
    dim = getSize();
    width = dim.width - 1 - 10;
    height = dim.height - 1 - 10;
    if (firstpaint) {                       // Initial setup is required
      FontMetrics fm = g.getFontMetrics();
      fh = fm.getHeight();                          // Character height
      fd = fm.getDescent();                         // Character descend
      fw = fm.stringWidth("E");                     // Character width

      ysiz = fm.stringWidth(fmt.Y(0.)) + fm.stringWidth("(cgs/A)");
      xsiz = fm.stringWidth(fmt.X(1000.));
      // Leaves room at the left for a y tick label plus the unit text, padded by a character width
      // on each side.
      imin = 10 + fw + ysiz + fw;
      jmin = 50 + 4 * fh;
      this.AGNLines.rescaledij(fm, jmin);
      this.GalLines.rescaledij(fm, jmin);
      speclabelsize = fm.stringWidth("abcdefgh");
      firstpaint = false;
    }
    jmax = height - 4 * fh;
    // The right margin is the wider of half an x label and the spectrum legend column.
    imax = width - Math.max(xsiz / 2, speclabelsize);
  }

  public void setbinwidth(int binw) {
    bw = binw;
  }

  public void setisnoneoption(boolean none, int opt) {
    isnone = none;
    option = opt;
  }

  /**
   * Returns the getReport line, or "" when the file cannot be read. A negative first error value
   * marks that error column as absent.
   */
  public String addspec(String specfile, String label) {
    spec = new Spectrum(3680);
    if (spec.readSpectrumLabel(specfile, label)) {
      if (spec.ey[0] >= 0)
        spec.set_errory(true);
      else
        spec.set_errory(false);
      if (spec.ex[0] >= 0)
        spec.set_errorx(true);
      else
        spec.set_errorx(false);
      return this.addspec(spec);
    }
    return "";
  }

  /**
   * Builds a spectrum from bare arrays and adds it unselected. xatymin and xatymax come from the x
   * positions of its extreme y values.
   */
  public String addfits(double[] xx, double[] yy, String label) {
    spec = new Spectrum(xx, yy);
    spec.setLabel(label);
    spectra.add(spec);
    selectedspectra.add(false);
    nsp++;
    binMax = spec.n;
    xatymin = spec.x[spec.xAtY(spec.ymin, spec)];
    xatymax = spec.x[spec.xAtY(spec.ymax, spec)];
    return getReport(spec);
  }

  /**
   * Same as the three-argument form, but it attaches the given y errors and turns them on.
   */
  public String addfits(double[] xx, double[] yy, double[] ey, String label) {
    spec = new Spectrum(xx, yy);
    spec.ey = ey;
    spec.errory = true;
    spec.setLabel(label);
    spectra.add(spec);
    selectedspectra.add(false);
    nsp++;
    binMax = spec.n;
    xatymin = spec.x[spec.xAtY(spec.ymin, spec)];
    xatymax = spec.x[spec.xAtY(spec.ymax, spec)];
    return getReport(spec);
  }

  /**
   * Unlike addfits, this uses the spectrum's x limits as the x values for the y-unit conversion in
   * getReport.
   */
  public String addspec(Spectrum spec) {
    spectra.add(spec);
    selectedspectra.add(false);
    nsp++;
    binMax = spec.n;
    xatymin = spec.xmin;
    xatymax = spec.xmax;
    return getReport(spec);
  }

  public int getnspec() {
    return nsp;
  }

  /**
   * Returns null for an index outside 0..nsp-1.
   */
  public Spectrum getspec(int k) {
    if (k >= 0 && k <= nsp - 1)
      return spectra.get(k);
    else
      return null;
  }

  public String getspeclabel(int k) {
    if (k >= 0 && k <= nsp - 1)
      return spectra.get(k).label;
    else
      return "";
  }

  /**
   * Removes from both parallel lists so that indices stay aligned.
   */
  public boolean delspec(int k) {
    if (k >= 0 && k <= nsp - 1) {
      this.spectra.remove(k);
      this.selectedspectra.remove(k);
      nsp--;
      return true;
    } else
      return false;
  }

  public void unselspectra() {
    for (int k = 0; k < nsp; k++)
      this.selectedspectra.set(k, false);
  }

  /**
   * The index must be valid; ArrayList.set throws otherwise.
   */
  public void selspectrum(int k) {
    this.selectedspectra.set(k, true);
  }

  public boolean isselected(int k) {
    return this.selectedspectra.get(k);
  }

  /**
   * One row under getSpecReportHeader: point count, x limits in display units (or 0..n in channel
   * mode), converted y extremes and the label.
   */
  public String getReport(Spectrum spec) {
    if (unitX == 1)
      return "  " + fmt.I4(spec.n) + "  " + fmt.Y(0) + "  " + fmt.Y(spec.n) + "   " + fmt.Y(y2yp(spec.ymin, xatymin)) + "  " + fmt.Y(y2yp(spec.ymax, xatymax)) + "  " + spec.getLabel();
    else
      return "  " + fmt.I4(spec.n) + "  " + fmt.Y(x2xp(spec.xmin)) + "  " + fmt.Y(x2xp(spec.xmax)) + "   " + fmt.Y(y2yp(spec.ymin, xatymin)) + "  " + fmt.Y(y2yp(spec.ymax, xatymax)) + "  " + spec.getLabel();
  }

  public void setz(double zz) {
    z = zz;
    zmsg = "z " + fmt.Z(z);
  }

  /**
   * Stores the line-fit interval in both unit systems; fitplot decides whether paint draws the
   * model.
   */
  public void setfitxyminmaxplot(double fitxmin, double fitxmax, boolean fitplot) {
    this.fitxmin = fitxmin;
    this.fitxmax = fitxmax;
    this.fitplot = fitplot;
    fitxpmin = x2xp(fitxmin);
    fitxpmax = x2xp(fitxmax);
  }

  /**
   * Converts the interval to pixel columns at the current scale, so the columns go stale after a
   * zoom or resize until this is called again.
   */
  public void setcfitxyminmaxplot(double fitxmin, double fitxmax, boolean fitplot) {
    cfitxmin = fitxmin;
    cfitxmax = fitxmax;
    cfitplot = fitplot;
    cfitimin = x2i(cfitxmin);
    cfitimax = x2i(cfitxmax);
  }

  public void processEvent(Event evt) {
    if (evt.id == Event.WINDOW_DESTROY)
      this.setVisible(false);
  }

  /**
   * Handles the key after 'w'. Window mode ends whatever key arrives, and with the cursor outside
   * the box nothing happens and false is returned. For 'c' with x 4000..6000 and the cursor at
   * 5200, the range becomes 4200..6200; 'x', 'y' and 'z' centre a window half the current span on
   * the cursor.
   */
  public boolean keyWindow(char key) {
    double x0, y0, dx, dy;
    boolean result = true;
    window = false;
    keymsg = "";
    this.repaint(0, height - fh, width, height);
    if (isinBox(mi, mj)) {
      switch (key) {
        case 'a':                 // window must become zoom out
          // Calls MF.setxyminmax(0, 0), as the 'c' key does, and then MF.repinta.
          MF.setxyminmax(0, 0);
          this.repaint();
          MF.repinta();
          break;
        case 'b':                 // window must become band zoom
          // Keeps the x range and top edge and puts the lower y limit at the cursor.
          MF.setxyminmax(xmin, xmax, j2y(mj), ymax);
          this.repaint();
          MF.repaint();
          break;
        case 'c':                 // window must become centre zoom
          x0 = i2x(mi);
          y0 = j2y(mj);
          dx = xmax - xmin;
          dy = ymax - ymin;
          MF.setxyminmax(x0 - dx / 2, x0 + dx / 2, y0 - dy / 2, y0 + dy / 2);
          this.repaint();
          MF.repaint();
          break;
        case 'j':                 // xmin set at the cursor
          MF.setxyminmax(i2x(mi), xmax, ymin, ymax);
          this.repaint();
          MF.repaint();
          break;
        case 'k':                 // xmax set at the cursor
          MF.setxyminmax(xmin, i2x(mi), ymin, ymax);
          this.repaint();
          MF.repaint();
          break;
        case 'n':                 // window must become normal zoom
          MF.setxyminmax(xmin, xmax);
          this.repaint();
          MF.repaint();
          break;
        case 't':                 // ymax set at the cursor
          MF.setxyminmax(xmin, xmax, ymin, j2y(mj));
          this.repaint();
          MF.repaint();
          break;
        case 'x':                 // window must become band zoom (x)
          x0 = i2x(mi);
          dx = (xmax - xmin) / 2;
          MF.setxyminmax(x0 - dx / 2, x0 + dx / 2, ymin, ymax);
          this.repaint();
          MF.repaint();
          break;
        case 'y':                 // window must become band zoom (y)
          y0 = j2y(mj);
          dy = (ymax - ymin) / 2;
          MF.setxyminmax(xmin, xmax, y0 - dy / 2, y0 + dy / 2);
          this.repaint();
          MF.repaint();
          break;
        case 'z':                 // window must become super zoom
          x0 = i2x(mi);
          y0 = j2y(mj);
          dx = (xmax - xmin) / 2;
          dy = (ymax - ymin) / 2;
          MF.setxyminmax(x0 - dx / 2, x0 + dx / 2, y0 - dy / 2, y0 + dy / 2);
          this.repaint();
          MF.repaint();
          break;
        case 'w':                 // Window option again
          break;
        default:
          keymsg = " Option not implemented: press ? for help";
          this.repaint(0, height - fh, width, height);
          result = false;
          break;
      }
    } else
      result = false;
    return result;
  }

  public void mouseEntered(MouseEvent e) {
  }

  public void mouseExited(MouseEvent e) {
  }

  public void mouseClicked(MouseEvent evt) {
  }

  /**
   * A press fixes the drag anchor and collapses the rectangle onto it; drag stays false until
   * motion is seen.
   */
  @Override
  public void mousePressed(MouseEvent evt) {
    mi = evt.getX();
    mj = evt.getY();
    mi0 = mi;
    mj0 = mj;
    mimin = mi;
    mimax = mi;
    mjmin = mj;
    mjmax = mj;
    drag = false;
  }

  /**
   * A drag sets a new range only if it moved more than 15 pixels: both x and y when both sides
   * exceed 15, x alone when only the width does. The i2x arguments swap when the display axis runs
   * opposite to stored x, and j2y(mjmax) is the lower y because rows grow downward.
   */
  @Override
  public void mouseReleased(MouseEvent evt) {
    mi = evt.getX();
    mj = evt.getY();
    this.setmijminmax(mi, mj);
    if (drag) {
      drag = false;
      mmsg = "";
      if ((mimax - mimin) > 15 && (mjmax - mjmin) > 15) {
        if (x2xp(xmax) > x2xp(xmin))
          MF.setxyminmax(i2x(mimin), i2x(mimax), j2y(mjmax), j2y(mjmin));
        else
          MF.setxyminmax(i2x(mimax), i2x(mimin), j2y(mjmax), j2y(mjmin));
        MF.repaint();
        this.repaint();
      } else if ((mimax - mimin) > 15) {
        if (x2xp(xmax) > x2xp(xmin))
          MF.setxyminmax(i2x(mimin), i2x(mimax));
        else
          MF.setxyminmax(i2x(mimax), i2x(mimin));
        MF.repaint();
        this.repaint();
      }
    }
  }

  @Override
  public void mouseMoved(MouseEvent evt) {
    mi = evt.getX();
    mj = evt.getY();
  }

  /**
   * Updates the rectangle and shows its limits in display units; the full repaint draws the
   * rectangle in paint.
   */
  @Override
  public void mouseDragged(MouseEvent evt) {
    mi = evt.getX();
    mj = evt.getY();
    drag = true;
    this.setmijminmax(mi, mj);
    mmsg = "Range: " + fmt.Y(i2xp(mimin)) + " " + fmt.Y(i2xp(mimax)) + "  " + fmt.Y(j2yp(mjmax)) + " " + fmt.Y(j2yp(mjmin));
    this.repaint();
  }

  /**
   * Clamps the point to the plot box, then orders it against the anchor, so mimin <= mimax and
   * mjmin <= mjmax hold whichever way the drag goes.
   */
  void setmijminmax(int mi, int mj) {
    if (mi < imin) mi = imin;
    else if (mi > imax) mi = imax;
    if (mj < jmin) mj = jmin;
    else if (mj > jmax) mj = jmax;
    if (mi >= mi0) {
      mimin = mi0;
      mimax = mi;
    } else {
      mimin = mi;
      mimax = mi0;
    }
    if (mj >= mj0) {
      mjmin = mj0;
      mjmax = mj;
    } else {
      mjmin = mj;
      mjmax = mj0;
    }
  }

  /**
   * Maps a stored x to a pixel column through display units and returns -1 for NaN. With imin 100,
   * imax 700, xpmin 4000 and xpmax 7000, x = 5500 maps to 100 + 600 * 1500 / 3000 = 400. In
   * channel mode the call advances binCounter.
   */
  public int x2i(double x) {
    int ii;
    if (!Double.isNaN(x)) {
      x = x2xp(x);
      if (lox)
        ii = (int) Math.round(imin + (imax - imin) * (Math.log(x) / Math.log(10.) - lxpmin) / (lxpmax - lxpmin));
      else
        ii = (int) Math.round(imin + (imax - imin) * (x - xpmin) / (xpmax - xpmin));
    } else
      ii = -1;
    return ii;
  }

  /**
   * Like x2i, but the input is already in display units; on a log axis 0 is treated as 1.
   */
  public int x2ii(double x) {
    int ii;
    if (!Double.isNaN(x)) {
      if (lox) {
        if (x == 0)
          ii = (int) Math.round(imin + (imax - imin) * (Math.log(1.) / Math.log(10.) - lxpmin) / (lxpmax - lxpmin));
        else
          ii = (int) Math.round(imin + (imax - imin) * (Math.log(x) / Math.log(10.) - lxpmin) / (lxpmax - lxpmin));
      } else {
        ii = (int) Math.round(imin + (imax - imin) * (x - xpmin) / (xpmax - xpmin));
      }
    } else
      ii = -1;
    return ii;
  }

  /**
   * Inverse of x2i. In channel mode xp2x gives -1, so the result is -1 there.
   */
  public double i2x(int i) {
    return xp2x(i2xp(i));
  }

  public double i2xp(int i) {
    double value;

    if (lox)
      value = Math.pow(10., lxpmin + ((i - imin) * (lxpmax - lxpmin)) / (imax - imin));
    else
      value = xpmin + ((i - imin) * (xpmax - xpmin)) / (imax - imin);
    return value;
  }


  /**
   * The reciprocal branches (unitX 4 to 7) reverse the axis, which is why callers compare
   * x2xp(xmax) with x2xp(xmin). In channel mode the input is ignored and each call returns the
   * next counter value, starting from 0 after a reset.
   */
  public double x2xp(double X) {
    if (unitX == 1) {     //  Channel
      binCounter++;
      return binCounter - 1;
    } else if (unitX == 0) { // Wavelength (A)
      return X;
    } else if (unitX == 2) { // Wavelength (nm)
      return X / 10.;
    } else if (unitX == 3) { // Wavelength (um)
      return X / 10000.;
    } else if (unitX == 4) { // Energy (KeV)
      return 12.4 / X;
    } else if (unitX == 5) { // Frequency (Hz)
      return 3.E18 / X;
    } else if (unitX == 6) { // Frequency (MHz)
      return 3.E12 / X;
    } else // Frequency (Ghz)
      return 3.E9 / X;
  }

  /**
   * Inverse of x2xp. The reciprocal branches are their own inverses, for example 12.4 / (12.4 / X)
   * = X.
   */
  public double xp2x(double X) {
    if (unitX == 1) {     //  Channel
      return -1;
    } else if (unitX == 0) { // Wavelength (A)
      return X;
    } else if (unitX == 2) { // Wavelength (nm)
      return X * 10.;
    } else if (unitX == 3) { // Wavelength (um)
      return X * 10000.;
    } else if (unitX == 4) { // Energy (KeV)
      return 12.4 / X;
    } else if (unitX == 5) { // Frequency (Hz)
      return 3.E18 / X;
    } else if (unitX == 6) { // Frequency (MHz)
      return 3.E12 / X;
    } else // Frequency (Ghz)
      return 3.E9 / X;
  }

  /**
   * Converts a stored flux to the display unit at stored x = X, so the same flux maps to different
   * values at different x.
   */
  public double y2yp(double Y, double X) {
    if (unitY == 0) {     // Flux (cgs)
      return Y;
    } else if (unitY == 1) { // Flux (phot/s/cm2/A)
      return Y * X / 1.986E-8;

    } else if (unitY == 2) { // Flux (erg/s/cm2/Hz)
      return Y * X * X / 3.E18;

    } else if (unitY == 3) { // Flux (phot/s/cm2/Hz)
      return Y * X * X * X / 1.986E-8;
    } else if (unitY == 4) { // Flux (W/m2/nm)
      return Y / 100.;
    } else if (unitY == 5) { // Flux (Jy = 1e-23 * erg s-1 cm-2 Hz-1)
      return Y * X * X / (3.E18 * 1.E-23);
    } else if (unitY == 6) { // Flux (mJy = 1e-26 * erg s-1 cm-2 Hz-1
      return Y * X * X / (3.E18 * 1.E-26);
    } else if (unitY == 7) { // Flux (uJy = 1e-29 * erg s-1 cm-2 Hz-1
      return Y * X * X / 3.E-11;
    } else if (unitY == 8) { // Flux (Jy * 1E-23)
      return Y * X / 1.E-23;
    } else if (unitY == 9) { // Flux * Lamda * 1E-23)
      return Y * X;
    } else { // ABMAG
      return -2.5 * Math.log10(X * X * Y) - 2.41;
    }
  }

  public double yp2y(double Y, double X) {
    if (unitY == 0) {     // Flux (cgs)
      return Y;
    } else if (unitY == 1) { // Flux (phot/s/cm2/A)
      return Y * 1.986E-8 / X;
    } else if (unitY == 2) { // Flux (erg/s/cm2/Hz)
      return Y * 3.E18 / X / X;
    } else if (unitY == 3) { // Flux (phot/s/cm2/Hz)
      return Y * 1.986E-8 / X / X / X;
    } else if (unitY == 4) { // Flux (W/m2/nm)
      return Y * 100.;
    } else if (unitY == 5) {
      return Y * (3.E18 * 1.E-23) / X / X; // Flux (Jy)
    } else if (unitY == 6) {
      return Y * (3.E18 * 1.E-26) / X / X; // Flux (mJy)
    } else if (unitY == 7) {
      return Y * 3.E-11 / X / X; // Flux (uJy)
    } else if (unitY == 8) {
      return Y * 1.E-23 / X; // Flux (Jy * 1E-23)
    } else if (unitY == 9) {
      return Y / X; // Flux (Flux * Lambda * 1E-23)
    } else {
      return Y; // ABMAG
    }
  }

  /**
   * The NaN check looks at the stored value, not the converted one. With jmin 100, jmax 500, ypmin
   * 0 and ypmax 10, a display value of 2.5 maps to 100 + 400 * (2.5 - 10) / (0 - 10) = 400.
   */
  public int y2j(double Y, double X) {
    int jj;
    Double y = new Double(Y);
    Y = this.y2yp(Y, X);
    if (!y.isNaN()) {
      if (loy)
        jj = (int) Math.round(jmin + (jmax - jmin) * (Math.log(Y) / Math.log(10.) - lypmax) / (lypmin - lypmax));
      else
        jj = (int) Math.round(jmin + (jmax - jmin) * (Y - ypmax) / (ypmin - ypmax));
    } else
      jj = -1;
    return jj;
  }

  /**
   * Same mapping as y2j for a value already in display units; plotbox uses it for ticks.
   */
  public int y2jj(double Y) {
    int jj;
    if (!Double.isNaN(Y)) {
      if (loy)
        jj = (int) Math.round(jmin + (jmax - jmin) * (Math.log(Y) / Math.log(10.) - lypmax) / (lypmin - lypmax));
      else
        jj = (int) Math.round(jmin + (jmax - jmin) * (Y - ypmax) / (ypmin - ypmax));
    } else
      jj = -1;
    return jj;
  }

  /**
   * Interpolates linearly, or in log space, between the stored limits ymax and ymin, not the
   * display-unit limits that j2yp uses.
   */
  public double j2y(int j) {
    if (loy)
      return Math.pow(10., lymax + (j - jmin) * (lymin - lymax) / (jmax - jmin));
    else
      return ymax + (j - jmin) * (ymin - ymax) / (jmax - jmin);
  }

  public double j2yp(int j) {
    double value;

    if (loy)
      value = Math.pow(10., lypmax + (j - jmin) * (lypmin - lypmax) / (jmax - jmin));
    else
      value = ypmax + (j - jmin) * (ypmin - ypmax) / (jmax - jmin);
    return value;
  }

  /**
   * The limits are inclusive, so the border pixels count as inside.
   */
  public boolean isinBox(int i, int j) {
    return (i >= imin && i <= imax && j >= jmin && j <= jmax);
  }

  /**
   * Draws sp as a clipped polyline, with x scaled by (1 + z) and y multiplied by factor. Points
   * are walked in the order of increasing display x, from the last index down when the unit
   * reverses the axis. Leading points left of the box are skipped, and the walk stops at the first
   * point right of it. A NaN point breaks the line, and the point after it restarts the line.
   */
  public void plotSpectrum(Graphics g, Spectrum sp, double z, double factor) {
    double newi = 0, oldi = 0, newj = 0, oldj = 0;
    int k, kmin = 0;
    Graphics2D g2d = (Graphics2D) g;
    Double Y;

    // Not continue if spectrum to plot is out of the xrange
    if (sp.xmin > xmax || sp.xmax < xmin)
      return;

    // Initialize oldi, oldj and kmin (first valid position)
    if (unitX == 1) {
      oldi = x2ii(0);
      oldj = y2j(sp.y[0] * factor, sp.x[0]);
      kmin = 1;
    } else if (x2xp(sp.xmax) > x2xp(sp.xmin)) {
      oldi = x2i(sp.x[0] * (1. + z));
      oldj = y2j(sp.y[0] * factor, sp.x[0]);
      kmin = 1;
    } else {
      oldi = x2i(sp.x[sp.last] * (1. + z));
      oldj = y2j(sp.y[sp.last] * factor, sp.x[sp.last]);
      kmin = sp.last - 1;
    }
    // Skips points whose column is still left of the box, keeping the last one as the segment
    // start.
    Y = new Double(sp.y[kmin]);
    if (unitX == 1) {
      while (oldi < imin && kmin < sp.last && !Y.isNaN()) {
        oldi = x2ii(kmin);
        oldj = y2j(sp.y[kmin] * factor, sp.x[kmin]);
        kmin++;
        Y = new Double(sp.y[kmin]);
      }
    } else {
      if (x2xp(sp.xmax) > x2xp(sp.xmin)) {
        while (oldi < imin && kmin < sp.last && !Y.isNaN()) {
          oldi = x2i(sp.x[kmin] * (1. + z));
          oldj = y2j(sp.y[kmin] * factor, sp.x[kmin]);
          kmin++;
          Y = new Double(sp.y[kmin]);
        }
      } else {
        while (oldi < imin && kmin > 0 && !Y.isNaN()) {
          oldi = x2i(sp.x[kmin] * (1. + z));
          oldj = y2j(sp.y[kmin] * factor, sp.x[kmin]);
          kmin--;
          Y = new Double(sp.y[kmin]);
        }
      }
    }

    if (unitX == 1 || x2xp(sp.xmax) > x2xp(sp.xmin)) {
      for (k = kmin; k <= sp.last; k++) { // Plot
        Y = new Double(sp.y[k]);
        if (Y.isNaN()) {        // Invalid point
          // The extra step makes the point after the NaN the new start of the line, so no segment
          // bridges the gap.
          k = k + 1;
          if (k < sp.last) {
            if (unitX == 1)
              oldi = x2ii(k);
            else
              oldi = x2i(sp.x[k] * (1. + z));
            oldj = y2j(sp.y[k] * factor, sp.x[k]);
          }
        } else {                // Valid point
          if (unitX == 1)
            newi = x2ii(k);
          else
            newi = x2i(sp.x[k] * (1. + z));
          newj = y2j(sp.y[k] * factor, sp.x[k]);
          // Points arrive in increasing pixel order, so the first one right of the box ends the
          // drawing.
          if (newi > imax)      // Out of the plotting range
            return;
          else if ((newj < jmin || newj > jmax) && (oldj < jmin || oldj > jmax))
          // to avoid diagonals out of the plotting range
          {
          } else if (oldj < jmin) {  //Special cases
            // One end is above the box, so the segment is cut at row jmin by linear interpolation.
            // For old (200, 50) to new (210, 150) with jmin 100, the cut is at 200 + 50 * 10 / 100
            // = 205.
            double i = oldi + (jmin - oldj) * (newi - oldi) / (newj - oldj);
            g2d.draw(new Line2D.Double(i, jmin, newi, newj));
          } else if (newj < jmin) {
            double i = oldi + (jmin - oldj) * (newi - oldi) / (newj - oldj);
            g2d.draw(new Line2D.Double(oldi, oldj, i, jmin));
          } else if (oldj > jmax) {
            double i = oldi + (jmax - oldj) * (newi - oldi) / (newj - oldj);
            g2d.draw(new Line2D.Double(i, jmax, newi, newj));
          } else if (newj > jmax) {
            double i = oldi + (jmax - oldj) * (newi - oldi) / (newj - oldj);
            g2d.draw(new Line2D.Double(oldi, oldj, i, jmax));
          } else
            g2d.draw(new Line2D.Double(oldi, oldj, newi, newj));
          // remember olds
          oldi = newi;
          oldj = newj;
        }
      }
    } else {
      for (k = kmin; k >= 0; k--) { // Plot
        Y = new Double(sp.y[k]);
        if (Y.isNaN()) {        // Invalid point
          k = k - 1;
          if (k > 0) {
            oldi = x2i(sp.x[k] * (1. + z));
            oldj = y2j(sp.y[k] * factor, sp.x[k]);
          }
        } else {                // Valid point
          newi = x2i(sp.x[k] * (1. + z));
          newj = y2j(sp.y[k] * factor, sp.x[k]);
          if (newi > imax)      // Out of the plotting range
            return;
          else if ((newj < jmin || newj > jmax) && (oldj < jmin || oldj > jmax))
          // to avoid diagonals out of the plotting range
          {
          } else if (oldj < jmin) {  // Special cases
            double i = oldi + (jmin - oldj) * (newi - oldi) / (newj - oldj);
            g2d.draw(new Line2D.Double(i, jmin, newi, newj));
          } else if (newj < jmin) {
            double i = oldi + (jmin - oldj) * (newi - oldi) / (newj - oldj);
            g2d.draw(new Line2D.Double(oldi, oldj, i, jmin));
          } else if (oldj > jmax) {
            double i = oldi + (jmax - oldj) * (newi - oldi) / (newj - oldj);
            g2d.draw(new Line2D.Double(i, jmax, newi, newj));
          } else if (newj > jmax) {
            double i = oldi + (jmax - oldj) * (newi - oldi) / (newj - oldj);
            g2d.draw(new Line2D.Double(oldi, oldj, i, jmax));
          } else
            g2d.draw(new Line2D.Double(oldi, oldj, newi, newj));

          // remember olds
          oldi = newi;
          oldj = newj;
        }
      }
    }
    // Reset so that channel-mode numbering starts at 0 on the next call.
    binCounter = 0;
    return;
  }

  /**
   * Same walk as the four-argument form, with each y also multiplied by Spectrum.absorption(nh, x)
   * at the stored x; nh = 0 hands over to that form.
   */
  public void plotSpectrum(Graphics g, Spectrum sp, double z, double factor, double nh) {
    if (nh == 0) {
      plotSpectrum(g, sp, z, factor);
      return;
    }
    double newi = 0, oldi = 0, newj = 0, oldj = 0;
    int k, kmin = 0;

    Graphics2D g2d = (Graphics2D) g;
    Double Y;

    // Not continue if spectrum to plot is out of the xrange
    if (sp.xmin > xmax || sp.xmax < xmin)
      return;

    // Initialize oldi, oldj and kmin (first valid position)
    if (unitX == 1) {
      oldi = x2ii(0);
      oldj = y2j(sp.y[0] * factor * Spectrum.absorption(nh, sp.x[0]), sp.x[0]);
      kmin = 1;
    } else if (x2xp(sp.xmax) > x2xp(sp.xmin)) {
      oldi = x2i(sp.x[0] * (1. + z));
      oldj = y2j(sp.y[0] * factor * Spectrum.absorption(nh, sp.x[0]), sp.x[0]);
      kmin = 1;
    } else {
      oldi = x2i(sp.x[sp.last] * (1. + z));
      oldj = y2j(sp.y[sp.last] * factor * Spectrum.absorption(nh, sp.x[sp.last]), sp.x[sp.last]);
      kmin = sp.last - 1;
    }
    Y = new Double(sp.y[kmin]);
    if (unitX == 1) {
      while (oldi < imin && kmin < sp.last && !Y.isNaN()) {
        oldi = x2ii(kmin);
        oldj = y2j(sp.y[kmin] * factor * Spectrum.absorption(nh, sp.x[kmin]), sp.x[kmin]);
        kmin++;
        Y = new Double(sp.y[kmin]);
      }
    } else {
      if (x2xp(sp.xmax) > x2xp(sp.xmin)) {
        while (oldi < imin && kmin < sp.last && !Y.isNaN()) {
          oldi = x2i(sp.x[kmin] * (1. + z));
          oldj = y2j(sp.y[kmin] * factor * Spectrum.absorption(nh, sp.x[kmin]), sp.x[kmin]);
          kmin++;
          Y = new Double(sp.y[kmin]);
        }
      } else {
        while (oldi < imin && kmin > 0 && !Y.isNaN()) {
          oldi = x2i(sp.x[kmin] * (1. + z));
          oldj = y2j(sp.y[kmin] * factor * Spectrum.absorption(nh, sp.x[kmin]), sp.x[kmin]);
          kmin--;
          Y = new Double(sp.y[kmin]);
        }
      }
    }

    if (unitX == 1 || x2xp(sp.xmax) > x2xp(sp.xmin)) {
      for (k = kmin; k <= sp.last; k++) { // Plot
        Y = new Double(sp.y[k]);
        if (Y.isNaN()) {        // Invalid point
          k = k + 1;
          if (k < sp.last) {
            if (unitX == 1)
              oldi = x2ii(k);
            else
              oldi = x2i(sp.x[k] * (1. + z));
            oldj = y2j(sp.y[k] * factor * Spectrum.absorption(nh, sp.x[k]), sp.x[k]);
          }
        } else {                // Valid point
          if (unitX == 1)
            newi = x2ii(k);
          else
            newi = x2i(sp.x[k] * (1. + z));
          newj = y2j(sp.y[k] * factor * Spectrum.absorption(nh, sp.x[k]), sp.x[k]);
          if (newi > imax)      // Out of the plotting range
            return;
          else if ((newj < jmin || newj > jmax) && (oldj < jmin || oldj > jmax)) {
          } // to avoid diagonals out of the plotting range
          else if (oldj < jmin) {  //Special cases
            double i = oldi + (jmin - oldj) * (newi - oldi) / (newj - oldj);
            g2d.draw(new Line2D.Double(i, jmin, newi, newj));
          } else if (newj < jmin) {
            double i = oldi + (jmin - oldj) * (newi - oldi) / (newj - oldj);
            g2d.draw(new Line2D.Double(oldi, oldj, i, jmin));
          } else if (oldj > jmax) {
            double i = oldi + (jmax - oldj) * (newi - oldi) / (newj - oldj);
            g2d.draw(new Line2D.Double(i, jmax, newi, newj));
          } else if (newj > jmax) {
            double i = oldi + (jmax - oldj) * (newi - oldi) / (newj - oldj);
            g2d.draw(new Line2D.Double(oldi, oldj, i, jmax));
          } else
            g2d.draw(new Line2D.Double(oldi, oldj, newi, newj));
          // remember olds
          oldi = newi;
          oldj = newj;
        }
      }
    } else {
      for (k = kmin; k >= 0; k--) { // Plot
        Y = new Double(sp.y[k]);
        if (Y.isNaN()) {        // Invalid point
          k = k - 1;
          if (k > 0) {
            oldi = x2i(sp.x[k] * (1. + z));
            oldj = y2j(sp.y[k] * factor * Spectrum.absorption(nh, sp.x[k]), sp.x[k]);
          }
        } else {                // Valid point
          newi = x2i(sp.x[k] * (1. + z));
          newj = y2j(sp.y[k] * factor * Spectrum.absorption(nh, sp.x[k]), sp.x[k]);
          if (newi > imax)      // Out of the plotting range
            return;
          else if ((newj < jmin || newj > jmax) && (oldj < jmin || oldj > jmax)) {
          } // to avoid diagonals out of the plotting range
          else if (oldj < jmin) { // Special cases
            double i = oldi + (jmin - oldj) * (newi - oldi) / (newj - oldj);
            g2d.draw(new Line2D.Double(i, jmin, newi, newj));
          } else if (newj < jmin) {
            double i = oldi + (jmin - oldj) * (newi - oldi) / (newj - oldj);
            g2d.draw(new Line2D.Double(oldi, oldj, i, jmin));
          } else if (oldj > jmax) {
            double i = oldi + (jmax - oldj) * (newi - oldi) / (newj - oldj);
            g2d.draw(new Line2D.Double(i, jmax, newi, newj));
          } else if (newj > jmax) {
            double i = oldi + (jmax - oldj) * (newi - oldi) / (newj - oldj);
            g2d.draw(new Line2D.Double(oldi, oldj, i, jmax));
          } else
            g2d.draw(new Line2D.Double(oldi, oldj, newi, newj));

          // remember olds
          oldi = newi;
          oldj = newj;
        }
      }
    }
    binCounter = 0;
    return;
  }

  /**
   * Draws a full-height vertical line for each line position in the x range after (1 + z) scaling,
   * with the label placed at the offsets stored in lines.
   */
  public void plotLines(Graphics g, Lines lines, double z, boolean plotlab) {
    for (int k = 0; k <= lines.last; k++) {
      double xl = lines.x[k] * (1. + z);
      if (xl > xmax || xl < xmin) continue;
      int newi = x2i(xl);
      g.drawLine(newi, jmin, newi, jmax);
      if (plotlab)
        g.drawString(lines.lab[k], newi + lines.di[k], lines.j[k]);
    }
  }

  /**
   * Entries are read in (start, end) pairs. Each band is clipped to the box and filled at full
   * height, and the +1 keeps the end column inside the band.
   */
  public void plotAtmLines(Graphics g, Lines lines) {
    for (int k = 0; k <= lines.last; k += 2) {
      int startI = x2i(lines.x[k]);
      int endI = x2i(lines.x[k + 1]);
      if (startI > imax || endI < imin)
        continue;
      startI = (startI < imin ? imin : startI);
      endI = (endI > imax ? imax : endI);
      g.fillRect(startI, jmin, endI - startI + 1, jmax - jmin + 1);
    }
  }

  /**
   * Draws the frame, ticks, tick labels and axis titles from the tick fields set by setxyminmax.
   */
  public void plotbox(Graphics g) {
    int xlabsiz, ylabsiz;
    int djlabel;
    int i, j;
    double x, y;
    double xx, yy;
    int k;
    int dj, di;
    double dx, dy;
    // Draw the box
    FontMetrics fm = g.getFontMetrics();
    g.setColor(Color.black);
    g.drawRect(imin, jmin, imax - imin, jmax - jmin);
    // djlabel toggles between 0 and 1 so that neighbouring x labels alternate between two rows and
    // do not overlap.
    djlabel = 0;
    xlabsiz = fm.stringWidth(fmt.Y(xtickmax));
    if (lox) {
      boolean draw = false;
      for (x = xtickmin; x <= xtickmax; x *= 10) {
        if (dxtickl > 0) {
          for (xx = 2 * x; xx < 10 * x; xx += x) {
            if (xx < xpmin) continue;
            else if (xx > xpmax) break;
            i = x2ii(xx);
            dj = 5;
            g.drawLine(i, jmax, i, jmax - dj);
            g.drawLine(i, jmin, i, jmin + dj);
            if (dxticks > 0) {
              g.drawString(fmt.Y(xx), i - xlabsiz / 2, jmax + fh + djlabel * fh);
              djlabel = Math.abs(djlabel - 1);
              draw = true;
            }
          }
        }
        if (x < xpmin) continue;
        else if (x > xpmax) break;
        i = x2ii(x);
        dj = 10;
        g.drawLine(i, jmax, i, jmax - dj);
        g.drawLine(i, jmin, i, jmin + dj);
        g.drawString(fmt.Y(x), i - xlabsiz / 2, jmax + fh + djlabel * fh);
        djlabel = Math.abs(djlabel - 1);
        draw = true;
      }
      // If no tick fell inside the range, both ends are labelled so that the axis still shows its
      // scale.
      if (!draw) {
        g.drawString(fmt.Y(xpmin), imin - xlabsiz / 2, jmax + fh);
        g.drawString(fmt.Y(xpmax), imax - xlabsiz / 2, jmax + fh);
      }
    } else {
      for (k = 0; k <= (int) Math.floor((xtickmax - xtickmin) / dxticks); k++) {
        x = xtickmin + k * dxticks;
        i = x2ii(x);
        dj = 5;
        // A tick is major when x / dxtickl is within 0.1 of a whole number, which allows for
        // rounding. With majors every 500, x = 4500 gives 9.0 (major) and 4600 gives 9.2 (minor).
        dx = Math.abs(Math.floor(x / dxtickl) - x / dxtickl);
        if (dx < 0.1 || dx > 0.9) {
          dj = 10;
          g.drawString(fmt.Y(x), i - xlabsiz / 2, jmax + fh + djlabel * fh);
          djlabel = Math.abs(djlabel - 1);
        }
        if (i < imin) i = imin + i;
        g.drawLine(i, jmax, i, jmax - dj);
        g.drawLine(i, jmin, i, jmin + dj);
      }
    }
    Graphics2D g2d = (Graphics2D) g;
    if (unitX == 0)
      g.drawString("Wavelength (A)", (imin + imax) / 2 - 7 * fw, jmax + 3 * fh);
    else if (unitX == 2)
      g.drawString("Wavelength (nm)", (imin + imax) / 2 - 7 * fw, jmax + 3 * fh);
    else if (unitX == 3)
      g.drawString("Wavelength (\u00b5m)", (imin + imax) / 2 - 7 * fw, jmax + 3 * fh);
    else if (unitX == 4)
      g.drawString("Energy (KeV)", (imin + imax) / 2 - 7 * fw, jmax + 3 * fh);
    else if (unitX == 5)
      g.drawString("Frequency (Hz)", (imin + imax) / 2 - 7 * fw, jmax + 3 * fh);
    else if (unitX == 6)
      g.drawString("Frequency (MHz)", (imin + imax) / 2 - 7 * fw, jmax + 3 * fh);
    else if (unitX == 7)
      g.drawString("Frecuency (GHz)", (imin + imax) / 2 - 7 * fw, jmax + 3 * fh);
    ylabsiz = fm.stringWidth(fmt.Y(ytickmin));
    if (loy) {
      boolean draw = false;
      for (y = ytickmin; y <= ytickmax; y *= 10) {
        if (dytickl > 0) {
          for (yy = 2 * y; yy < 10 * y; yy += y) {
            if (yy < ypmin) continue;
            else if (yy > ypmax) break;
            j = y2jj(yy);
            di = 5;
            g.drawLine(imin, j, imin + di, j);
            g.drawLine(imax, j, imax - di, j);
            if (dyticks > 0) {
              g.drawString(fmt.Y(yy), imin - ylabsiz - 1, j);
              draw = true;
            }
          }
        }
        if (y < ypmin) continue;
        else if (y > ypmax) break;
        j = y2jj(y);
        di = 10;
        g.drawLine(imin, j, imin + di, j);
        g.drawLine(imax, j, imax - di, j);
        g.drawString(fmt.Y(y), imin - ylabsiz - 1, j);
        draw = true;
      }
      if (!draw) {
        g.drawString(fmt.Y(ypmin), imin - ylabsiz - 5, jmax);
        g.drawString(fmt.Y(ypmax), imin - ylabsiz - 5, jmin);
      }
    } else {
      for (int k2 = 0; k2 <= (int) Math.floor((ytickmax - ytickmin) / dyticks); k2++) {
        y = ytickmin + k2 * dyticks;
        j = y2jj(y);
        di = 5;
        dy = Math.abs(Math.floor(y / dytickl) - y / dytickl);
        if ((dy < 0.1) || (dy > 0.9)) {
          di = 10;
          g.drawString(fmt.Y(y), imin - ylabsiz - 5, j);
        }
        g.drawLine(imin, j, imin + di, j);
        g.drawLine(imax, j, imax - di, j);
      }
    }
    // The y title is drawn as filled glyph outlines in a frame turned 90 degrees about a point
    // left of the box. The matching rotate at the end restores the transform for the drawing paint
    // does afterwards.
    g2d.rotate(-Math.PI / 2, 5 + 4 * fw, (jmin + jmax) / 2 - fh);
    g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    TextLayout tl;
    if (unitY == 0) {
      tl = new TextLayout("  Flux  ", g2d.getFont(), g2d.getFontRenderContext());
      g2d.fill(tl.getOutline(AffineTransform.getTranslateInstance(5, (jmin + jmax) / 2 - fh)));
      tl = new TextLayout(" (erg/s/cm2/A)", g2d.getFont(), g2d.getFontRenderContext());
      g2d.fill(tl.getOutline(AffineTransform.getTranslateInstance(5, (jmin + jmax) / 2)));
    } else if (unitY == 1) {
      tl = new TextLayout("  Flux  ", g2d.getFont(), g2d.getFontRenderContext());
      g2d.fill(tl.getOutline(AffineTransform.getTranslateInstance(5, (jmin + jmax) / 2 - fh)));
      tl = new TextLayout(" (phot/s/cm2/A)", g2d.getFont(), g2d.getFontRenderContext());
      g2d.fill(tl.getOutline(AffineTransform.getTranslateInstance(5, (jmin + jmax) / 2)));
    } else if (unitY == 2) {
      tl = new TextLayout("  Flux  ", g2d.getFont(), g2d.getFontRenderContext());
      g2d.fill(tl.getOutline(AffineTransform.getTranslateInstance(5, (jmin + jmax) / 2 - fh)));
      tl = new TextLayout(" (erg/s/cm2/Hz)", g2d.getFont(), g2d.getFontRenderContext());
      g2d.fill(tl.getOutline(AffineTransform.getTranslateInstance(5, (jmin + jmax) / 2)));
    } else if (unitY == 3) {
      tl = new TextLayout("  Flux  ", g2d.getFont(), g2d.getFontRenderContext());
      g2d.fill(tl.getOutline(AffineTransform.getTranslateInstance(5, (jmin + jmax) / 2 - fh)));
      tl = new TextLayout(" (phot/s/cm2/Hz)", g2d.getFont(), g2d.getFontRenderContext());
      g2d.fill(tl.getOutline(AffineTransform.getTranslateInstance(5, (jmin + jmax) / 2)));
    } else if (unitY == 4) {
      tl = new TextLayout("  Flux  ", g2d.getFont(), g2d.getFontRenderContext());
      g2d.fill(tl.getOutline(AffineTransform.getTranslateInstance(5, (jmin + jmax) / 2 - fh)));
      tl = new TextLayout(" (W/m2/nm)", g2d.getFont(), g2d.getFontRenderContext());
      g2d.fill(tl.getOutline(AffineTransform.getTranslateInstance(5, (jmin + jmax) / 2)));
    } else if (unitY == 5) {
      tl = new TextLayout("  Flux  ", g2d.getFont(), g2d.getFontRenderContext());
      g2d.fill(tl.getOutline(AffineTransform.getTranslateInstance(5, (jmin + jmax) / 2 - fh)));
      tl = new TextLayout(" (Jy)", g2d.getFont(), g2d.getFontRenderContext());
      g2d.fill(tl.getOutline(AffineTransform.getTranslateInstance(5, (jmin + jmax) / 2)));
    } else if (unitY == 6) {
      tl = new TextLayout("  Flux  ", g2d.getFont(), g2d.getFontRenderContext());
      g2d.fill(tl.getOutline(AffineTransform.getTranslateInstance(5, (jmin + jmax) / 2 - fh)));
      tl = new TextLayout(" (mJy)", g2d.getFont(), g2d.getFontRenderContext());
      g2d.fill(tl.getOutline(AffineTransform.getTranslateInstance(5, (jmin + jmax) / 2)));
    } else if (unitY == 7) {
      tl = new TextLayout("  Flux  ", g2d.getFont(), g2d.getFontRenderContext());
      g2d.fill(tl.getOutline(AffineTransform.getTranslateInstance(5, (jmin + jmax) / 2 - fh)));
      tl = new TextLayout(" (\u00b5Jy)", g2d.getFont(), g2d.getFontRenderContext());
      g2d.fill(tl.getOutline(AffineTransform.getTranslateInstance(5, (jmin + jmax) / 2)));
    } else if (unitY == 8) {
      tl = new TextLayout("  Flux  ", g2d.getFont(), g2d.getFontRenderContext());
      g2d.fill(tl.getOutline(AffineTransform.getTranslateInstance(5, (jmin + jmax) / 2 - fh)));
      tl = new TextLayout(" (Jy - Hz)", g2d.getFont(), g2d.getFontRenderContext());
      g2d.fill(tl.getOutline(AffineTransform.getTranslateInstance(5, (jmin + jmax) / 2)));
    } else if (unitY == 9) {
      tl = new TextLayout("  Flux  ", g2d.getFont(), g2d.getFontRenderContext());
      g2d.fill(tl.getOutline(AffineTransform.getTranslateInstance(5, (jmin + jmax) / 2 - fh)));
      tl = new TextLayout(" (erg/s/cm2)", g2d.getFont(), g2d.getFontRenderContext());
      g2d.fill(tl.getOutline(AffineTransform.getTranslateInstance(5, (jmin + jmax) / 2)));
    } else {
      tl = new TextLayout("  Flux  ", g2d.getFont(), g2d.getFontRenderContext());
      g2d.fill(tl.getOutline(AffineTransform.getTranslateInstance(5, (jmin + jmax) / 2 - fh)));
      tl = new TextLayout(" (ABMAG)", g2d.getFont(), g2d.getFontRenderContext());
      g2d.fill(tl.getOutline(AffineTransform.getTranslateInstance(5, (jmin + jmax) / 2)));
    }

    g2d.rotate(+Math.PI / 2, 5 + 4 * fw, (jmin + jmax) / 2 - fh);
  }

  /**
   * Needs at least one selected spectrum (MF.getidx) and fits the first one. It builds an
   * npars-parameter Model with initial values from that spectrum and opens a dialog sized at 28
   * pixels per parameter. The button order Init, Plot, Fit matches the sel values in aviso.
   */
  public void setfit(int npars, double fitxmin, double fitxmax) {
    int[] idx = MF.getidx();
    if (idx.length == 0) {
      this.println("ERROR: no spectra selected");
      return;
    }
    MF.fitxmin = fitxmin;
    MF.fitxmax = fitxmax;
    this.setfitxyminmaxplot(fitxmin, fitxmax, true);
    MDlabels = new String[npars];
    MDB = new String[3];
    MDB[0] = "Init";
    MDB[1] = "Plot";
    MDB[2] = "Fit";
    model = new Model(npars);
    model.setfiterror(errorfit);
    Spectrum s = this.getspec(idx[0]);
    MDvalues = model.getInitPars(fitxmin, fitxmax, s);
    model.setpars(MDvalues);
    MDlabels = model.parlabels;
    String txt = model.modlabel;
    if (MD != null) MD.dispose();
    MD = new myDialog(this, "Fit window", "Fit", "Please, write below the parameters for fitting.\nThe model is:\n" + txt, MDlabels, MDvalues, MDB);
    MD.setSize(350, 170 + npars * 28);
    MD.setVisible(true);
    this.showFitInfo();
    MD.addAvisoListener(this);
    MD.repaint();
  }

  /**
   * Code 10 also needs the two template spectra, so initmask(0) makes sure spQSO and spES0 exist,
   * and the first selected spectrum is passed along. The rebuilt dialog becomes visible through
   * the showFitInfo call inside cfit.
   */
  public void addcomp(int icomp, double x0, double y0) {
    double[] p = new double[2];
    p[0] = x0;
    p[1] = y0;
    if (icomp != 10)
      cmodel.addComp(icomp, p);
    else {
      this.initmask(0);
      double refX = 5550.;
      Spectrum[] specs = new Spectrum[2];
      specs[0] = spQSO;
      specs[1] = spES0;
      int[] idx = MF.getidx();
      if (idx.length == 0) {
        this.println("ERROR: no spectra selected");
        return;
      }
      Spectrum s = this.getspec(idx[0]);
      cmodel.addComp(icomp, p, s, specs, refX, this.z);
    }
    MDlabels = cmodel.getLabels();
    MDvalues = cmodel.getpars();
    String txt = cmodel.modlabel;
    MDB = new String[3];
    MDB[0] = "Init";
    MDB[1] = "Plot";
    MDB[2] = "Fit";
    if (MD != null) MD.dispose();
    MD = new myDialog(this, "Fit window", "CFit", "Please, write below the parameters for fitting.\nThe model is:\n" + txt, MDlabels, MDvalues, MDB);
    MD.setSize(350, 170 + MDvalues.length * 28);
    MD.addAvisoListener(this);
    this.cfit();
    this.repaint();

  }

  /**
   * Starts a CModel with no components on the first selected spectrum. The dialog has no
   * parameters until component keys add some.
   */
  public void setcfit(double cfitxmin, double cfitxmax) {
    int[] idx = MF.getidx();
    if (idx.length == 0) {
      this.println("ERROR: no spectra selected");
      return;
    }
    this.setcfitxyminmaxplot(cfitxmin, cfitxmax, true);
    cmodel = new CModel(cfitxmin, cfitxmax, this.getspec(idx[0]));
    cmodel.setfiterror(errorfit);

    MDlabels = new String[0];
    MDB = new String[3];
    MDB[0] = "Init";
    MDB[1] = "Plot";
    MDB[2] = "Fit";
    MDvalues = new double[0];
    MDlabels = new String[0];
    String txt = "";
    if (MD != null) MD.dispose();
    MD = new myDialog(this, "Fit window", "CFit", "Sorry, no model defined yet\nDefine one typing 01223pgaeSC on the interval\n" + txt, MDlabels, MDvalues, MDB);
    MD.setSize(350, 170);
    MD.setVisible(true);
    MD.addAvisoListener(this);
  }

  /**
   * Init button: recomputes initial parameters for the current interval and writes them into the
   * dialog.
   */
  public void reinitfit(double fitxmin, double fitxmax) {
    int[] idx = MF.getidx();
    if (idx.length == 0) {
      this.println("ERROR: no spectra selected");
      return;
    }
    MF.fitxmin = fitxmin;
    MF.fitxmax = fitxmax;
    this.setfitxyminmaxplot(fitxmin, fitxmax, true);
    Spectrum s = this.getspec(idx[0]);
    MDvalues = model.getInitPars(fitxmin, fitxmax, s);

    model.setpars(MDvalues);
    MD.setValues(MDvalues);
    this.showFitInfo();
  }

  public void reinitcfit() {
    int[] idx = MF.getidx();
    if (idx.length == 0) {
      this.println("ERROR: no spectra selected");
      return;
    }
    this.setcfitxyminmaxplot(cfitxmin, cfitxmax, true);
    MDvalues = cmodel.getInitPars();

    cmodel.setpars(MDvalues);
    MD.setValues(MDvalues);
    this.showFitInfo();
  }

  /**
   * Reads the parameters from the dialog as the starting point, fits, and writes the result back.
   * The dialog must already exist, so setfit has to run first, as the 'k' and 't' keys do.
   */
  public void fit() {
    int[] idx = MF.getidx();
    if (idx.length == 0) {
      this.println("ERROR: no spectra selected");
      return;
    }
    this.setfitxyminmaxplot(fitxmin, fitxmax, true);
    Spectrum s = this.getspec(idx[0]);
    MDvalues = MD.getValues();
    model.fit(fitxmin, fitxmax, s, MDvalues);
    MD.setValues(model.getpars());
    this.showFitInfo();
  }

  public void cfit() {
    int[] idx = MF.getidx();
    if (idx.length == 0) {
      this.println("ERROR: no spectra selected");
      return;
    }

    this.setcfitxyminmaxplot(cfitxmin, cfitxmax, true);
    Spectrum s = this.getspec(idx[0]);
    MDvalues = MD.getValues();
    cmodel.fit(cfitxmin, cfitxmax, s, MDvalues);
    MD.setValues(cmodel.getpars());
    this.showFitInfo();
  }

  /**
   * Plot button: takes the dialog values as they are, without fitting, so the next paint draws
   * them.
   */
  public void plotfit() {
    this.setfitxyminmaxplot(fitxmin, fitxmax, true);
    MDvalues = MD.getValues();
    model.setpars(MDvalues);
    this.showFitInfo();
  }

  public void plotcfit() {
    this.setcfitxyminmaxplot(cfitxmin, cfitxmax, true);
    MDvalues = MD.getValues();
    cmodel.setpars(MDvalues);
    this.showFitInfo();
  }


  public void setnormfactor(double nf) {
    this.normfactor = nf;
  }


  /**
   * Drawing order sets what overlaps what: atmospheric bands under the box and spectra, then
   * masks, line markers, fit curves and the drag rectangle on top. The legend lists spectra and
   * then shown masks in one column at imax + 2.
   */
  @Override
  public void paint(Graphics g) {
    super.paint(g);

    this.setBackground(Color.white);
    Dimension dimens = getSize();
    g.setColor(Color.white);
    g.clearRect(0, 0, dimens.width, dimens.height);
    double avemask=0;
    this.setijminmax(g);
    if (plotatmlines) {
      g.setColor(Color.yellow);
      this.plotAtmLines(g, AtmLines);
    }
    this.plotbox(g);
    int k;
    for (k = 0; k < nsp; k++) {
      g.setColor(this.getcolour(k));
      if (!isnone && isselected(k))
        this.plotSpectrum(g, getspec(k).rebinsmooth(option, bw), 0, 1);
      else
        this.plotSpectrum(g, getspec(k), 0, 1);
      g.drawString(this.getspeclabel(k), imax + 2, jmin + fh * (k + 1));
    }
    for (int i = 0; i < nmasks; i++) {
      if (this.selectedmasks[i]) {
        this.plotspec = this.masks[i];
        // Each shown mask is absorbed by nh and shifted by z here, which is why plotSpectrum is
        // called below with z = 0.
        this.plotspec = this.plotspec.absorbSpectrumSMC(nh);  //  Redden mask to nh
        this.plotspec = this.plotspec.redshiftSpectrum(z);    //  Redshift mask to spectrum redshift
        if (this.nhz0 != 0)
          this.plotspec = this.plotspec.absorbSpectrum(this.nhz0);
        avemask=this.plotspec.averange(this.xmin, this.xmax, 0);
        // The scale makes the mask's mean over the visible range equal norm * normfactor. For
        // example, a target of 5 and a mean of 2 give a factor of 2.5; a NaN mean leads to a
        // factor of 1.
        if(Double.isNaN(avemask)) avemask=this.norm*this.normfactor;
        g.setColor(this.maskcolours[i]);
        this.plotSpectrum(g, plotspec, 0, this.norm * this.normfactor / avemask);
        k++;
        g.drawString(this.getmasklabel(i), imax + 2, jmin + fh * (k + 1));
      }
    }
    if (this.plotgallines) {
      g.setColor(this.pink);
      this.plotLines(g, GalLines, z, this.plotgallabels);
    }
    if (this.plotagnlines) {
      g.setColor(this.orange);
      this.plotLines(g, AGNLines, z, this.plotagnlabels);
    }

    if (fitplot) {
      g.setColor(fitcolour);
      // The model is sampled with (int)(fitxmax - fitxmin) points, so 4000..4500 gives 500.
      this.plotSpectrum(g, model.getSpec(fitxmin, fitxmax, (int) (fitxmax - fitxmin)), 0, 1);
    }
    if (cfitplot) {
      g.setColor(fitcolour);
      // With no components yet, a flat line across the interval marks where the fit will apply.
      if (cmodel.ncomp == 0)
        g.drawLine(cfitimin, (jmax + jmin) / 2, cfitimax, (jmax + jmin) / 2);
      else
        this.plotSpectrum(g, cmodel.getSpec(cfitxmin, cfitxmax, (int) (cfitxmax - cfitxmin)), 0, 1);
    }
    if (drag) {
      g.setColor(fitcolour);
      g.drawRect(mimin, mjmin, mimax - mimin, mjmax - mjmin);
    }
    g.setColor(Color.black);
    String msg = zmsg + " " + mmsg + " " + keymsg;
    g.drawString(msg, 2 * fw, height - fd);
    super.removeAll();
  }

  /**
   * Builds QDP command text: labels, one plot group per spectrum, then one per shown mask in
   * colour 8, line labels, and the current range. The order of groups must match getQDPspectra
   * followed by getQDPmasks.
   */
  public String getQDPheader() {
    String out = "";
    int iline;

    out = out + "skip on\n";
    out = out + "fo ro\n cs 1\n";
    out = out + "la x Wavelength (\\A)\n";
    out = out + "la y Flux (cgs/\\A)\n";
    out = out + "la t LorreTro z=" + z + "\n";
    out = out + "la f ";
    for (int i = 0; i < nsp; i++) {
      out = out + this.getspeclabel(i);
      if (i < nsp - 1)
        out = out + ",";
    }
    out = out + "\n";
    for (int i = 0; i < nsp; i++)
      out = out + "co " + (i + 1) + " on " + (i + 1) + "\n";
    // Mask colour commands start at plot group nsp + 1, following the spectra.
    int k = nsp + 1;
    for (int i = 0; i < nmasks; i++) {
      if (this.getmaskstate(i)) {
        out = out + "co 8 on " + k + "\n";
        k++;
      }
    }
    iline = 0;
    out += getQDPlines(AtmLines, 0, this.plotatmlines, true, iline, 1);
    // commonint carries the last label number out of each call, so the next set continues the
    // numbering.
    iline = commonint;
    out += getQDPlines(GalLines, z, this.plotgallines, this.plotgallabels, iline, 6);
    iline = commonint;
    out += getQDPlines(AGNLines, z, this.plotagnlines, this.plotagnlabels, iline, 8);

    out = out + "re x " + xmin + "  " + xmax + "\n";
    out = out + "re y " + ymin + "  " + ymax + "\n";

    return out;
  }

  /**
   * Writes one vertical label per line position in range, at 3/20 of the y range below the top.
   * ipos turns the on-screen label row into a height step of 0.05: with fh 15, fd 3, jmin 110 and
   * a row at 77, ipos = 30 / 15 = 2, giving 0.2. It uses the font metrics of the last paint.
   */
  public String getQDPlines(Lines lines, double z, boolean plotlines, boolean plotlabels, int iline, int icol) {
    String llab, out = "";
    int ipos;
    double dy, yl;
    if (plotlines) {
      llab = "";
      ipos = 0;
      dy = (ymax - ymin) / 20;
      yl = ymax - 3 * dy;
      for (int k = 0; k <= lines.last; k++) {
        double xl = lines.x[k] * (1. + z);
        if (xl > xmax || xl < xmin) continue;
        iline++;
        if (plotlabels) llab = lines.lab[k];
        else llab = "";
        ipos = -(lines.j[k] - jmin + fd) / fh;
        out += "la " + iline + " pos " + xl + "  " + yl + " li 90. " + (0.1 + ipos * (0.05)) + " ls 1 co " + icol + " \"" + llab + "\"\n";

      }
    }
    // Updated even when lines are off, so the numbering passes through unchanged.
    this.commonint = iline;
    return out;
  }

  /**
   * Groups are separated by "no no" rows and rebinned the same way paint draws them.
   */
  public String getQDPspectra() {
    String out = "";
    for (int i = 0; i < nsp; i++) {
      if (i > 0) out += "   no  no\n";
      if (!isnone && isselected(i))
        out += getspec(i).rebinsmooth(option, bw).toString();
      else
        out += getspec(i).toString();
    }
    return out;
  }

  /**
   * Each shown mask is scaled to the norm * normfactor level using averangeclip with z, then
   * written with x scaled by 1 + z. The nh and nhz0 absorption applied in paint is not part of
   * this path.
   */
  public String getQDPmasks() {
    String out = "";
    for (int i = 0; i < nmasks; i++) {
      if (getmaskstate(i)) {
        out += "   no  no\n";
        double avemask = this.masks[i].averangeclip(this.xmin, this.xmax, this.z,4,2);
        if (Double.isNaN(avemask)) avemask = this.norm * this.normfactor;
        out += this.masks[i].rescxy(1. + this.z, 0., this.norm * this.normfactor / avemask, 0.).toString();
      }
    }
    return out;
  }

  public void exit() {
    if (PFD != null)
      PFD.dispose();
    if (MD != null)
      MD.dispose();
    dispose();
  }

  /**
   * Uses the model that the dialog's ID names. nbins stays -1 unless a model reports bins, so
   * parameter text is appended only after a fit. The dialog must exist.
   */
  public void showFitInfo() {
    String[] parlabels = new String[0];
    double[] pars = new double[0];
    double leastsq = -1;
    int nbins = -1;
    if (MD.ID == "Fit") {
      parlabels = model.getLabels();
      pars = model.getpars();
      leastsq = model.leastsq;
      nbins = model.nbins;
    } else if (MD.ID == "CFit") {
      parlabels = cmodel.getLabels();
      pars = cmodel.getpars();
      leastsq = cmodel.leastsq;
      nbins = cmodel.nbins;
    }
    if (nbins > 0) {
      MD.addText("\nWith these parameters:\n");
      for (int i = 0; i < pars.length; i++)
        MD.addText(parlabels[i] + "  " + fmt.Y(pars[i]) + "\n");
      MD.addText("   Least-squares: " + leastsq + "\n");
      MD.addText("   Nbins: " + nbins + "\n\n");
    }
    MD.setVisible(true);
  }

  /**
   * spQSO is replaced as soon as the first file is read, even if the second then fails. When both
   * are read, initmask(0) rebuilds masks[0] from them.
   */
  public boolean setQSOES0masks(String QSO, String ES0) {
    spec = new Spectrum(3680);
    if (spec.readSpectrumLabel(QSO, "Spectrum to convolve with NH")) {
      spQSO = spec;
      spec = new Spectrum(3680);
      if (spec.readSpectrumLabel(ES0, "Spectrum to coadd to the convolved")) {
        spES0 = spec;
        this.initmask(0);
        return true;
      } else println("Could not open " + ES0 + " for reading");
    } else println("Could not open " + QSO + " for reading");
    return false;
  }


  /**
   * Called by the dialog. sel 0, 1 and 2 follow the Init, Plot and Fit button order in MDB, and ID
   * chooses between the line-fit and cfit handlers.
   */
  public void aviso() {
    if (MD.ID == "Fit") {
      if (MD.sel == 0) this.reinitfit(fitxmin, fitxmax);
      else if (MD.sel == 1) this.plotfit();
      else if (MD.sel == 2) this.fit();
    } else if (MD.ID == "CFit") {
      if (MD.sel == 0) this.reinitcfit();
      else if (MD.sel == 1) this.plotcfit();
      else if (MD.sel == 2) cfit();
    }
    this.repaint();
    MF.repaint();
  }

  public void addwrongx(int val) {
    this.wrongX.add(val);
  }

  public void setwrongx(int val, int pos) {
    this.wrongX.set(pos, val);
  }

  public void delwrongx(int pos) {
    this.wrongX.remove(pos);
  }

  public void addwrongy(int val) {
    this.wrongY.add(val);
  }

  public void setwrongy(int val, int pos) {
    this.wrongY.set(pos, val);
  }

  public void delwrongy(int pos) {
    this.wrongY.remove(pos);
  }

  /**
   * Maps stored entries to bounded codes: X entries 0 to 5 pass through and anything else becomes
   * 6; Y entries 0 to 9 pass through and anything else becomes 10. For example, an entry of 12
   * gives 6 and 10.
   */
  public int[] getwrongs(int pos) {
    int[] wrongs = new int[2];
    String wrong = this.wrongX.get(pos).toString();
    if (wrong.equals("0")) wrongs[0] = 0;
    else if (wrong.equals("1")) wrongs[0] = 1;
    else if (wrong.equals("2")) wrongs[0] = 2;
    else if (wrong.equals("3")) wrongs[0] = 3;
    else if (wrong.equals("4")) wrongs[0] = 4;
    else if (wrong.equals("5")) wrongs[0] = 5;
    else wrongs[0] = 6;
    wrong = this.wrongY.get(pos).toString();
    if (wrong.equals("0")) wrongs[1] = 0;
    else if (wrong.equals("1")) wrongs[1] = 1;
    else if (wrong.equals("2")) wrongs[1] = 2;
    else if (wrong.equals("3")) wrongs[1] = 3;
    else if (wrong.equals("4")) wrongs[1] = 4;
    else if (wrong.equals("5")) wrongs[1] = 5;
    else if (wrong.equals("6")) wrongs[1] = 6;
    else if (wrong.equals("7")) wrongs[1] = 7;
    else if (wrong.equals("8")) wrongs[1] = 8;
    else if (wrong.equals("9")) wrongs[1] = 9;
    else wrongs[1] = 10;
    return wrongs;
  }

  /**
   * Applies to both current models; setfit and setcfit also copy errorfit into the models they
   * create later.
   */
  public void setfiterror(boolean val) {
    this.errorfit = val;
    this.model.setfiterror(this.errorfit);
    this.cmodel.setfiterror(val);
  }

  public void updatea() {
    this.repaint();
  }
}
