package lorretro;

import java.io.File;
import java.io.IOException;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;

import myIO.myFile;

import nom.tam.fits.AsciiTableHDU;
import nom.tam.fits.BinaryTableHDU;
import nom.tam.fits.Fits;
import nom.tam.fits.FitsException;
import nom.tam.fits.FitsFactory;
import nom.tam.fits.Header;
import nom.tam.fits.HeaderCard;
import nom.tam.fits.ImageHDU;
import nom.tam.fits.TableHDU;
import nom.tam.util.ArrayFuncs;
import nom.tam.util.BufferedFile;
import nom.tam.util.ColumnTable;
import nom.tam.util.Cursor;

import spectrum.Pair;
import spectrum.Spectrum;

import uk.ac.starlink.table.ArrayColumn;
import uk.ac.starlink.table.ColumnInfo;
import uk.ac.starlink.table.ColumnStarTable;
import uk.ac.starlink.table.RowSequence;
import uk.ac.starlink.table.StarTable;
import uk.ac.starlink.table.StarTableFactory;
import uk.ac.starlink.table.StarTableOutput;
import uk.ac.starlink.table.TableFormatException;
import uk.ac.starlink.votable.DataFormat;
import uk.ac.starlink.votable.VOTableWriter;

public class MenuFrame extends javax.swing.JFrame implements AvisoListener,QsoListener {

    /**
     * Defaults from the constructor. pxmin..pymax restore the range on Reset and replace bad
     * bounds in log mode. pzmax fixes izmax, the length of the redshift scroll bar, and pbwmax
     * caps a bin width typed into TFb.
     */
    double pzmax, pxmin, pxmax, pymin, pymax;
    int pbwmax;
    /**
     * Current redshift, its scroll bar position, the intrinsic and Galactic Nh and the QSO
     * fraction. Each setter writes the field, its text field and PF together, and text that fails
     * to parse falls back to the value stored here. nh is written both by setnhfraction and by
     * setnh, so whichever ran last supplies the fallback for the other.
     */
    double z=0;int iz=0;double nh=0;double nhz0=0;double fraction=1;
    /**
     * Bin width in pixels, kept in step with TFb and the inverted SBb bar by setbw(int); rebinsp
     * passes it to rebinsmooth.
     */
    int bw=0;
    /**
     * Smoothing mode used by rebinsp: -1 none, 0 rebin, 1 average, 2 median, 3 gauss. Only
     * setrebin assigns it, from the radio buttons; their handlers send their codes to PF directly.
     */
    int option=-1;
    /**
     * One check item per PF mask, so item i stands for PF mask i. The items are built after the
     * fixed line items in initComponents, and their shared handler finds a mask by locating the
     * event source in this array.
     */
    javax.swing.JCheckBoxMenuItem[] plotmasks;
    /**
     * Rows of the spectrum list. Row k is PF spectrum k and PF's unit-conversion entry k, so every
     * addElement is paired with addwrongx and addwrongy, and every remove with delwrongx,
     * delwrongy and delspec.
     */
    DefaultListModel LSTM= new DefaultListModel();
    /**
     * Models for the two column choosers of jDialog2, refilled from TTYPE1 and TTYPE2 each time
     * openfits has to ask which column is which.
     */
    DefaultComboBoxModel colFitsXM=new DefaultComboBoxModel();
    DefaultComboBoxModel colFitsYM=new DefaultComboBoxModel();
    /**
     * Column indices chosen in jDialog2 for a FITS table; openfits resets them to 0 and 1
     * before each read.
     */
    int xColumn,yColumn;
    /**
     * Current plot range in data units, before PF.x2xp converts X for display. Only
     * setxyminmax(double,double,double,double) writes it, and every other range setter ends in
     * that method.
     */
    double xmin,xmax,ymin,ymax;
    /**
     * Normalisation factor, mirrored in TFnormfactor and sent to PF.
     */
    double normfactor=1;
    /**
     * Passed to PF.initmasks in the constructor.
     */
    String root;
    /**
     * Plot window, built in the constructor before initComponents because the layout code reads
     * its mask count, its mask labels and its x2xp conversion.
     */
    PlotFrame PF;
    /**
     * Help dialog, kept so exit can dispose it.
     */
    myDialog MFD;
    /**
     * Holds whichever parameter dialog is current: the coadd or rescale dialog, or the QSO dialog
     * opened from the first mask, whose Who and State fields qsodl reads. A new dialog replaces
     * the old one; setcoaddspectra and setrescxy dispose the old one first.
     */
    myDialog MD;
    /**
     * Labels, default values and button text for the coadd and rescale dialogs. MDvalues is
     * overwritten with the user's numbers when the dialog reports back.
     */
    String[] MDlabels;
    double[] MDvalues;
    String[] MDB;
    /**
     * Slot for a Galactic-Nh dialog, read by setnhz0MD and checked for null in aviso and exit.
     */
    myDialog MDnh;
    String[] MDnhlabels;
    double[] MDnhvalues;
    String[] MDnhB;
    /**
     * fitxmin and fitxmax are passed to PF when the fit plots are switched off. lox and loy are
     * the log-axis flags that setlogxy copies from the check boxes; setxyminmax uses them to push
     * nonpositive bounds back into range.
     */
    double fitxmin;double fitxmax;boolean lox;boolean loy;
    /**
     * Folder of the last file picked in the Open chooser, ending with the separator;
     * writemultipleQDPfiles prefixes it to every name in the driver file.
     */
    String dir;
    /**
     * Last path returned by a chooser helper; each helper resets it to "" before it shows its
     * dialog.
     */
    String filename;
    /**
     * FITS object shared by the readers and by writeIraf. openfits and openiraf leave it open, and
     * openfile closes it once the read returns.
     */
    Fits f;
    /**
     * Table extension found by openfits, binary or ASCII according to its XTENSION card; only the
     * one that matches tableType is read.
     */
    BinaryTableHDU tab;
    AsciiTableHDU tabA;
    Format fmt =new Format();;
    /**
     * Length of the redshift scroll bar. Position izmax stands for z=0 and position 0 for z=pzmax;
     * see setz(double).
     */
    public int izmax;
    public int statex=1;
    public int statey=1;
    /**
     * Unit codes chosen in jDialog1, as indices into listXAxis and listYAxis. Readers reset them
     * to 0 before asking, so an axis whose list is disabled keeps 0 and is not converted.
     */
    public int oldX;
    public int oldY;
    /**
     * Last VOTable read by openvotable.
     */
    public StarTable table;
    /** Creates new form MenuFrame */
    public MenuFrame(String title, String root, double parzmax, int parbwmax, double parxmin, double parxmax, double parymin, double parymax) {
        super(title);
        pxmin=parxmin;
        pxmax=parxmax;
        pymin=parymin;
        pymax=parymax;
        this.root=root;
        // PF is built and given its masks, redshift, Nh and fraction before initComponents runs,
        // because many widgets are filled from PF and several setters called during layout forward
        // values to it.
        PF= new PlotFrame(this,"Plot frame for LorreTro",pxmin,pxmax,pymin,pymax);
        PF.initmasks(root);
        PF.setz(z);
        PF.setnhfraction(nh,fraction);
        PF.setnhz0(nhz0);
        PF.setSize(400,400);
        PF.setVisible(true);
        PF.repaint();
        pzmax=parzmax;
        // The bin width cap is fixed at 100, the same span that the inverted SBb bar covers in
        // setbw(int), where the bar value is 100-bw.
        pbwmax=100;
        // One bar step per 0.001 of redshift: pzmax=5 gives izmax=5000. It is set before
        // initComponents, which sizes the bar with it.
        izmax=(int)(pzmax*1000);
        setLocation(400,0); 
        initComponents();
    }


    /**
     * Builds every window this frame owns: the main control panel, the hidden log frame jFrame1,
     * the hidden axis frame jFrame2, the modal unit dialog jDialog1 and the modal FITS column
     * dialog jDialog2. Several steps call setters that talk to PF (setxyminmax, setz, setbw,
     * setnhfraction, setnormfactor), so PF must already exist. The text fields those setters write
     * are created at the top, before any of them runs.
     */
    private void initComponents() {

        CBG = new javax.swing.ButtonGroup();
        FC = new javax.swing.JFileChooser();
        jButton1 = new javax.swing.JButton();
        jLabel8 = new javax.swing.JLabel();
        jButton2 = new javax.swing.JButton();
        jLabel9 = new javax.swing.JLabel();
        TFfraction = new javax.swing.JTextField();
        TFnh = new javax.swing.JTextField();
        jButton3 = new javax.swing.JButton();
        jButton4 = new javax.swing.JButton();
        jFrame1 = new javax.swing.JFrame();
        jPanel7 = new javax.swing.JPanel();
        jScrollPane3 = new javax.swing.JScrollPane();
        TA = new javax.swing.JTextArea();
        jFrame2 = new javax.swing.JFrame();
        jPanel1 = new javax.swing.JPanel();
        jPanel8 = new javax.swing.JPanel();
        jLabel1 = new javax.swing.JLabel();
        TFxmin = new javax.swing.JTextField();
        jPanel9 = new javax.swing.JPanel();
        jLabel2 = new javax.swing.JLabel();
        TFxmax = new javax.swing.JTextField();
        jPanel12 = new javax.swing.JPanel();
        jButton5 = new javax.swing.JButton();
        jPanel16 = new javax.swing.JPanel();
        jScrollPane2 = new javax.swing.JScrollPane();
        jList1 = new javax.swing.JList();
        jLabel14 = new javax.swing.JLabel();
        jPanel15 = new javax.swing.JPanel();
        jLabel15 = new javax.swing.JLabel();
        jScrollPane4 = new javax.swing.JScrollPane();
        jList2 = new javax.swing.JList();
        jPanel13 = new javax.swing.JPanel();
        jPanel10 = new javax.swing.JPanel();
        jLabel3 = new javax.swing.JLabel();
        TFymin = new javax.swing.JTextField();
        jPanel11 = new javax.swing.JPanel();
        jLabel4 = new javax.swing.JLabel();
        TFymax = new javax.swing.JTextField();
        jPanel14 = new javax.swing.JPanel();
        logx = new javax.swing.JCheckBox();
        logy = new javax.swing.JCheckBox();
        jDialog1 = new javax.swing.JDialog();
        jPanel17 = new javax.swing.JPanel();
        textx = new javax.swing.JLabel();
        unitxaxis = new javax.swing.JLabel();
        texty = new javax.swing.JLabel();
        unityaxis = new javax.swing.JLabel();
        jSeparator10 = new javax.swing.JSeparator();
        jLabel16 = new javax.swing.JLabel();
        jScrollPane5 = new javax.swing.JScrollPane();
        listXAxis = new javax.swing.JList();
        jScrollPane6 = new javax.swing.JScrollPane();
        listYAxis = new javax.swing.JList();
        jLabel17 = new javax.swing.JLabel();
        jLabel18 = new javax.swing.JLabel();
        jButton6 = new javax.swing.JButton();
        jDialog2 = new javax.swing.JDialog();
        jPanel18 = new javax.swing.JPanel();
        colFitsX = new javax.swing.JComboBox();
        colFitsY = new javax.swing.JComboBox();
        jButton7 = new javax.swing.JButton();
        jLabel19 = new javax.swing.JLabel();
        jLabel20 = new javax.swing.JLabel();
        jPanel3 = new javax.swing.JPanel();
        jLabel6 = new javax.swing.JLabel();
        none = new javax.swing.JRadioButton();
        rebin = new javax.swing.JRadioButton();
        average = new javax.swing.JRadioButton();
        median = new javax.swing.JRadioButton();
        gauss = new javax.swing.JRadioButton();
        jPanel4 = new javax.swing.JPanel();
        jLabel7 = new javax.swing.JLabel();
        TFnormfactor = new javax.swing.JTextField();
        jLabel21 = new javax.swing.JLabel();
        NHz0 = new javax.swing.JTextField();
        jLabel22 = new javax.swing.JLabel();
        TFnhint = new javax.swing.JTextField();
        jPanel6 = new javax.swing.JPanel();
        jLabel13 = new javax.swing.JLabel();
        jScrollPane1 = new javax.swing.JScrollPane();
        LST = new javax.swing.JList();
        jPanel2 = new javax.swing.JPanel();
        SB = new javax.swing.JScrollBar();
        jLabel5 = new javax.swing.JLabel();
        TFz = new javax.swing.JTextField();
        jPanel5 = new javax.swing.JPanel();
        SBb = new javax.swing.JScrollBar();
        jLabel10 = new javax.swing.JLabel();
        jLabel11 = new javax.swing.JLabel();
        jLabel12 = new javax.swing.JLabel();
        TFb = new javax.swing.JTextField();
        jMenuBar1 = new javax.swing.JMenuBar();
        file = new javax.swing.JMenu();
        open = new javax.swing.JMenuItem();
        readOwnMask = new javax.swing.JMenuItem();
        jSeparator7 = new javax.swing.JPopupMenu.Separator();
        close = new javax.swing.JMenuItem();
        jSeparator8 = new javax.swing.JPopupMenu.Separator();
        save = new javax.swing.JMenuItem();
        jMenuItem15 = new javax.swing.JMenuItem();
        writeQDP = new javax.swing.JMenuItem();
        jMenuItem16 = new javax.swing.JMenuItem();
        writeMulQDP = new javax.swing.JMenuItem();
        jMenuItem18 = new javax.swing.JMenuItem();
        jSeparator9 = new javax.swing.JPopupMenu.Separator();
        exit = new javax.swing.JMenuItem();
        axis = new javax.swing.JMenu();
        axisMenu = new javax.swing.JMenuItem();
        masks = new javax.swing.JMenu();
        plotagnlines = new javax.swing.JCheckBoxMenuItem();
        plotagnlabels = new javax.swing.JCheckBoxMenuItem();
        jSeparator4 = new javax.swing.JPopupMenu.Separator();
        plotgallines = new javax.swing.JCheckBoxMenuItem();
        plotgallabels = new javax.swing.JCheckBoxMenuItem();
        jSeparator5 = new javax.swing.JPopupMenu.Separator();
        plotatmlines = new javax.swing.JCheckBoxMenuItem();
        jSeparator6 = new javax.swing.JPopupMenu.Separator();
        tools = new javax.swing.JMenu();
        jMenuItem2 = new javax.swing.JMenuItem();
        jMenuItem3 = new javax.swing.JMenuItem();
        jMenuItem4 = new javax.swing.JMenuItem();
        jMenuItem5 = new javax.swing.JMenuItem();
        jMenuItem17 = new javax.swing.JMenuItem();
        jSeparator1 = new javax.swing.JPopupMenu.Separator();
        jMenuItem6 = new javax.swing.JMenuItem();
        jMenuItem8 = new javax.swing.JMenuItem();
        jMenuItem7 = new javax.swing.JMenuItem();
        jMenuItem9 = new javax.swing.JMenuItem();
        jSeparator2 = new javax.swing.JPopupMenu.Separator();
        fiterror = new javax.swing.JCheckBoxMenuItem();
        jMenuItem10 = new javax.swing.JMenuItem();
        jMenuItem11 = new javax.swing.JMenuItem();
        jMenuItem12 = new javax.swing.JMenuItem();
        jMenuItem13 = new javax.swing.JMenuItem();
        jSeparator3 = new javax.swing.JPopupMenu.Separator();
        jMenuItem14 = new javax.swing.JMenuItem();
        jMenu1 = new javax.swing.JMenu();
        LogMenu = new javax.swing.JMenuItem();
        help = new javax.swing.JMenu();
        jMenuItem1 = new javax.swing.JMenuItem();

        FC.setDialogTitle("Open");

        jButton1.setText("<");
        jButton1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });

        jLabel8.setText("Nh (1e21 cm-2)");

        jButton2.setText(">");
        jButton2.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton2ActionPerformed(evt);
            }
        });

        jLabel9.setText("QSO fraction");

        TFfraction.setColumns(10);
        // The placeholder text is replaced when setnhfraction runs at the end of initComponents.
        TFfraction.setText("jTextField1");
        TFfraction.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                TFfractionActionPerformed(evt);
            }
        });

        TFnh.setColumns(10);
        TFnh.setText("jTextField1");
        TFnh.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                TFnhActionPerformed(evt);
            }
        });

        jButton3.setText("<<");
        jButton3.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton3ActionPerformed(evt);
            }
        });

        jButton4.setText(">>");
        jButton4.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton4ActionPerformed(evt);
            }
        });

        // Log window. println appends to TA inside it, and the Log menu shows it.
        jFrame1.setMinimumSize(new java.awt.Dimension(800, 100));
        jFrame1.setName("Log"); // NOI18N
        jFrame1.setResizable(false);

        TA.setColumns(30);
        TA.setRows(4);
        TA.setText(" ");
        jScrollPane3.setViewportView(TA);

        GroupLayout jPanel7Layout = new GroupLayout(jPanel7);
        jPanel7.setLayout(jPanel7Layout);
        jPanel7Layout.setHorizontalGroup(
            jPanel7Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jScrollPane3, GroupLayout.DEFAULT_SIZE, 404, Short.MAX_VALUE)
        );
        jPanel7Layout.setVerticalGroup(
            jPanel7Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jScrollPane3, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 300, Short.MAX_VALUE)
        );

        GroupLayout jFrame1Layout = new GroupLayout(jFrame1.getContentPane());
        jFrame1.getContentPane().setLayout(jFrame1Layout);
        jFrame1Layout.setHorizontalGroup(
            jFrame1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 404, Short.MAX_VALUE)
            .addGroup(jFrame1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jPanel7, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        jFrame1Layout.setVerticalGroup(
            jFrame1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 300, Short.MAX_VALUE)
            .addGroup(jFrame1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jPanel7, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        jFrame1.setVisible(false);

        // Axis settings window with the range fields, the log switches and the display-unit lists;
        // the Axis menu shows it.
        jFrame2.setMinimumSize(new java.awt.Dimension(375, 430));

        jPanel1.setMinimumSize(new java.awt.Dimension(0, 0));

        jPanel8.setMinimumSize(new java.awt.Dimension(1, 1));

        jLabel1.setText("Xmin");
        jLabel1.setMinimumSize(new java.awt.Dimension(0, 0));
        jPanel8.add(jLabel1);

        TFxmin.setColumns(10);
        // Placeholder, replaced by setxyminmax further down with the default range.
        TFxmin.setText("jTextField1");
        TFxmin.setMinimumSize(new java.awt.Dimension(0, 0));
        TFxmin.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                TFxminActionPerformed(evt);
            }
        });
        TFxmin.addPropertyChangeListener(new java.beans.PropertyChangeListener() {
            public void propertyChange(java.beans.PropertyChangeEvent evt) {
                TFxminPropertyChange(evt);
            }
        });
        jPanel1.repaint();
        jPanel8.add(TFxmin);

        jPanel1.add(jPanel8);

        jPanel9.setMinimumSize(new java.awt.Dimension(0, 0));

        jLabel2.setText("Xmax");
        jPanel9.add(jLabel2);

        TFxmax.setColumns(10);
        TFxmax.setText("jTextField2");
        TFxmax.setMinimumSize(new java.awt.Dimension(0, 0));
        TFxmax.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                TFxmaxActionPerformed(evt);
            }
        });
        jPanel9.add(TFxmax);

        jPanel1.add(jPanel9);

        jPanel12.setMinimumSize(new java.awt.Dimension(200, 200));

        jButton5.setText("Accept");
        jButton5.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton5ActionPerformed(evt);
            }
        });

        // Display units for X. The selected index becomes PF.unitX when the axis Accept button is
        // pressed. setxyminmax() treats index 1 (Bin) as channel mode, and indices above 3 as
        // units whose order runs opposite to the data order.
        jList1.setModel(new javax.swing.AbstractListModel() {
            String[] strings = { "A", "Bin", "nm", "\u00b5m", "KeV", "Hz", "MHz", "GHz" };
            public int getSize() { return strings.length; }
            public Object getElementAt(int i) { return strings[i]; }
        });
        jList1.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        jScrollPane2.setViewportView(jList1);

        jLabel14.setText("X Axis");

        GroupLayout jPanel16Layout = new GroupLayout(jPanel16);
        jPanel16.setLayout(jPanel16Layout);
        jPanel16Layout.setHorizontalGroup(
            jPanel16Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel16Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel16Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jScrollPane2, GroupLayout.PREFERRED_SIZE, 129, GroupLayout.PREFERRED_SIZE)
                    .addGroup(jPanel16Layout.createSequentialGroup()
                        .addGap(46, 46, 46)
                        .addComponent(jLabel14, GroupLayout.PREFERRED_SIZE, 39, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap(19, Short.MAX_VALUE))
        );
        jPanel16Layout.setVerticalGroup(
            jPanel16Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, jPanel16Layout.createSequentialGroup()
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(jLabel14)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );

        jLabel15.setText("Y Axis");

        // Display units for Y; the selected index becomes PF.unitY. The order matches listYAxis
        // and the code list in changeUnitY.
        jList2.setModel(new javax.swing.AbstractListModel() {
            String[] strings = { "erg/s/cm2/A", "phot/s/cm2/A", "erg/s/cm2/Hz", "phot/s/cm2/Hz", "W/m2/nm", "Jy", "mJy", "\u00b5Jy", "Jy-Hz", "erg/s/cm2", "ABMAG" };
            public int getSize() { return strings.length; }
            public Object getElementAt(int i) { return strings[i]; }
        });
        jScrollPane4.setViewportView(jList2);

        GroupLayout jPanel15Layout = new GroupLayout(jPanel15);
        jPanel15.setLayout(jPanel15Layout);
        jPanel15Layout.setHorizontalGroup(
            jPanel15Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel15Layout.createSequentialGroup()
                .addGroup(jPanel15Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel15Layout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(jScrollPane4, GroupLayout.PREFERRED_SIZE, 132, GroupLayout.PREFERRED_SIZE))
                    .addGroup(jPanel15Layout.createSequentialGroup()
                        .addGap(56, 56, 56)
                        .addComponent(jLabel15)))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        jPanel15Layout.setVerticalGroup(
            jPanel15Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, jPanel15Layout.createSequentialGroup()
                .addGap(0, 11, Short.MAX_VALUE)
                .addComponent(jLabel15)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane4, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        );

        GroupLayout jPanel12Layout = new GroupLayout(jPanel12);
        jPanel12.setLayout(jPanel12Layout);
        jPanel12Layout.setHorizontalGroup(
            jPanel12Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel12Layout.createSequentialGroup()
                .addGroup(jPanel12Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel12Layout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(jButton5, GroupLayout.PREFERRED_SIZE, 129, GroupLayout.PREFERRED_SIZE))
                    .addGroup(jPanel12Layout.createSequentialGroup()
                        .addComponent(jPanel16, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addGap(0, 0, Short.MAX_VALUE)
                        .addComponent(jPanel15, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                .addGap(0, 0, Short.MAX_VALUE))
        );
        jPanel12Layout.setVerticalGroup(
            jPanel12Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel12Layout.createSequentialGroup()
                .addComponent(jPanel16, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 22, Short.MAX_VALUE)
                .addComponent(jButton5)
                .addGap(138, 138, 138))
            .addGroup(jPanel12Layout.createSequentialGroup()
                .addComponent(jPanel15, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        jPanel10.setMinimumSize(new java.awt.Dimension(0, 0));

        jLabel3.setText("Ymin");
        jPanel10.add(jLabel3);

        TFymin.setColumns(10);
        TFymin.setText("jTextField3");
        TFymin.setMinimumSize(new java.awt.Dimension(0, 0));
        TFymin.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                TFyminActionPerformed(evt);
            }
        });
        jPanel10.add(TFymin);

        jPanel13.add(jPanel10);

        jPanel11.setMinimumSize(new java.awt.Dimension(0, 0));

        jLabel4.setText("Ymax");
        jPanel11.add(jLabel4);

        TFymax.setColumns(10);
        TFymax.setText("jTextField4");
        TFymax.setMinimumSize(new java.awt.Dimension(0, 0));
        TFymax.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                TFymaxActionPerformed(evt);
            }
        });
        jPanel11.add(TFymax);
        repaint();

        jPanel13.add(jPanel11);

        logx.setText("Log X Axis");
        logx.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                logxActionPerformed(evt);
            }
        });
        jPanel14.add(logx);

        logy.setText("Log Y Axis");
        logy.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                logyActionPerformed(evt);
            }
        });
        jPanel14.add(logy);

        GroupLayout jFrame2Layout = new GroupLayout(jFrame2.getContentPane());
        jFrame2.getContentPane().setLayout(jFrame2Layout);
        jFrame2Layout.setHorizontalGroup(
            jFrame2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jPanel12, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addComponent(jPanel13, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addComponent(jPanel14, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        jFrame2Layout.setVerticalGroup(
            jFrame2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jFrame2Layout.createSequentialGroup()
                .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, 49, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, Short.MAX_VALUE)
                .addComponent(jPanel13, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, Short.MAX_VALUE)
                .addComponent(jPanel14, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, Short.MAX_VALUE)
                .addComponent(jPanel12, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        );

        // Fills the four range fields from the constructor defaults. The X fields go through
        // PF.x2xp, so PF must exist at this point.
        setxyminmax(pxmin,pxmax,pymin,pymax);
        // Each display list starts on its first entry, so jButton5 always reads a valid index.
        jList1.setSelectedIndex(0);
        jList2.setSelectedIndex(0);

        jFrame2.setVisible(false);

        // The unit dialog is modal and ignores the close box, so only Accept (jButton6) ends it.
        // The reader that called setVisible(true) blocks until then, and afterwards it reads oldX
        // and oldY.
        jDialog1.setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        jDialog1.setAlwaysOnTop(true);
        jDialog1.setMinimumSize(new java.awt.Dimension(307, 400));
        jDialog1.setModal(true);
        jDialog1.setModalExclusionType(java.awt.Dialog.ModalExclusionType.APPLICATION_EXCLUDE);
        jDialog1.setResizable(false);

        textx.setText("X axis unit unknown: ");

        unitxaxis.setText("jLabel17");

        texty.setText("Y axis unit unknown:");

        unityaxis.setText("jLabel16");

        jLabel16.setText("Chose the correct axis unit:");

        // X units offered for data read with an unknown unit. The index chosen becomes oldX, which
        // changeUnitX takes as its code. Unlike jList1 this list has no Bin entry, so index 1 here
        // is nm.
        listXAxis.setModel(new javax.swing.AbstractListModel() {
            String[] strings = { "A", "nm", "\u00b5m", "KeV", "Hz", "MHz", "GHz" };
            public int getSize() { return strings.length; }
            public Object getElementAt(int i) { return strings[i]; }
        });
        listXAxis.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        jScrollPane5.setViewportView(listXAxis);

        // Y units. The index chosen becomes oldY, the code that changeUnitY applies and
        // correctunit undoes.
        listYAxis.setModel(new javax.swing.AbstractListModel() {
            String[] strings = { "erg/s/cm2/A", "phot/s/cm2/A", "erg/s/cm2/Hz", "phot/s/cm2/Hz", "W/m2/nm", "Jy", "mJy", "\u00b5Jy", "Jy-Hz", "erg/s/cm2", "ABMAG" };
            public int getSize() { return strings.length; }
            public Object getElementAt(int i) { return strings[i]; }
        });
        jScrollPane6.setViewportView(listYAxis);

        jLabel17.setText("X Axis");

        jLabel18.setText("Y Axis");

        jButton6.setText("Accept");
        jButton6.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton6ActionPerformed(evt);
            }
        });

        GroupLayout jPanel17Layout = new GroupLayout(jPanel17);
        jPanel17.setLayout(jPanel17Layout);
        jPanel17Layout.setHorizontalGroup(
            jPanel17Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jSeparator10)
            .addGroup(jPanel17Layout.createSequentialGroup()
                .addGroup(jPanel17Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel17Layout.createSequentialGroup()
                        .addGap(56, 56, 56)
                        .addComponent(jLabel17)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(jLabel18, GroupLayout.PREFERRED_SIZE, 93, GroupLayout.PREFERRED_SIZE))
                    .addGroup(jPanel17Layout.createSequentialGroup()
                        .addGap(21, 21, 21)
                        .addGroup(jPanel17Layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                            .addGroup(jPanel17Layout.createSequentialGroup()
                                .addComponent(texty)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addComponent(unityaxis))
                            .addGroup(jPanel17Layout.createSequentialGroup()
                                .addComponent(textx)
                                .addGap(18, 18, 18)
                                .addComponent(unitxaxis))))
                    .addGroup(jPanel17Layout.createSequentialGroup()
                        .addGap(18, 18, 18)
                        .addComponent(jLabel16))
                    .addGroup(jPanel17Layout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(jScrollPane5, GroupLayout.PREFERRED_SIZE, 129, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 26, Short.MAX_VALUE)
                        .addComponent(jScrollPane6, GroupLayout.PREFERRED_SIZE, 132, GroupLayout.PREFERRED_SIZE))
                    .addGroup(jPanel17Layout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(jButton6, GroupLayout.PREFERRED_SIZE, 129, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );
        jPanel17Layout.setVerticalGroup(
            jPanel17Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel17Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel17Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(textx)
                    .addComponent(unitxaxis, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel17Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(texty)
                    .addComponent(unityaxis))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jSeparator10, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel17Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addGroup(jPanel17Layout.createSequentialGroup()
                        .addComponent(jLabel16)
                        .addGap(14, 14, 14)
                        .addComponent(jLabel17)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jScrollPane5, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addGroup(jPanel17Layout.createSequentialGroup()
                        .addComponent(jLabel18)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jScrollPane6, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                .addGap(29, 29, 29)
                .addComponent(jButton6, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );

        GroupLayout jDialog1Layout = new GroupLayout(jDialog1.getContentPane());
        jDialog1.getContentPane().setLayout(jDialog1Layout);
        jDialog1Layout.setHorizontalGroup(
            jDialog1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 307, Short.MAX_VALUE)
            .addGroup(jDialog1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jPanel17, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        jDialog1Layout.setVerticalGroup(
            jDialog1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 300, Short.MAX_VALUE)
            .addGroup(jDialog1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jPanel17, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // Column chooser for FITS tables whose columns are not named WAVELENGTH and FLUX. It is
        // modal, and only jButton7 closes it, once the two choices differ.
        jDialog2.setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        jDialog2.setAlwaysOnTop(true);
        jDialog2.setMinimumSize(new java.awt.Dimension(400, 300));
        jDialog2.setModal(true);
        jDialog2.setModalExclusionType(java.awt.Dialog.ModalExclusionType.APPLICATION_EXCLUDE);
        jDialog2.setResizable(false);

        colFitsX.setModel(colFitsXM);

        colFitsY.setModel(colFitsYM);

        jButton7.setText("Accept");
        jButton7.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton7ActionPerformed(evt);
            }
        });

        jLabel19.setText("X Axis Label:");

        jLabel20.setText("Y Axis Label");

        GroupLayout jPanel18Layout = new GroupLayout(jPanel18);
        jPanel18.setLayout(jPanel18Layout);
        jPanel18Layout.setHorizontalGroup(
            jPanel18Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel18Layout.createSequentialGroup()
                .addGap(37, 37, 37)
                .addGroup(jPanel18Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel18Layout.createSequentialGroup()
                        .addGroup(jPanel18Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(jButton7)
                            .addComponent(colFitsX, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addContainerGap(46, Short.MAX_VALUE))
                    .addGroup(jPanel18Layout.createSequentialGroup()
                        .addGroup(jPanel18Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(jLabel20)
                            .addComponent(colFitsY, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jLabel19))
                        .addGap(0, 0, Short.MAX_VALUE))))
        );
        jPanel18Layout.setVerticalGroup(
            jPanel18Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel18Layout.createSequentialGroup()
                .addGap(33, 33, 33)
                .addComponent(jLabel19)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(colFitsX, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(51, 51, 51)
                .addComponent(jLabel20)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(colFitsY, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 89, Short.MAX_VALUE)
                .addComponent(jButton7)
                .addGap(24, 24, 24))
        );

        GroupLayout jDialog2Layout = new GroupLayout(jDialog2.getContentPane());
        jDialog2.getContentPane().setLayout(jDialog2Layout);
        jDialog2Layout.setHorizontalGroup(
            jDialog2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 148, Short.MAX_VALUE)
            .addGroup(jDialog2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jPanel18, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        jDialog2Layout.setVerticalGroup(
            jDialog2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 300, Short.MAX_VALUE)
            .addGroup(jDialog2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jPanel18, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // Closing the control window ends the whole program through System.exit.
        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
        setForeground(new java.awt.Color(240, 240, 240));
        setMinimumSize(new java.awt.Dimension(800, 325));
        setResizable(false);
        // Activation, resize, show, window-state and property changes all just repaint this frame.
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowActivated(java.awt.event.WindowEvent evt) {
                formWindowActivated(evt);
            }
        });
        addComponentListener(new java.awt.event.ComponentAdapter() {
            public void componentResized(java.awt.event.ComponentEvent evt) {
                formComponentResized(evt);
            }
            public void componentShown(java.awt.event.ComponentEvent evt) {
                formComponentShown(evt);
            }
        });
        addWindowStateListener(new java.awt.event.WindowStateListener() {
            public void windowStateChanged(java.awt.event.WindowEvent evt) {
                formWindowStateChanged(evt);
            }
        });
        addPropertyChangeListener(new java.beans.PropertyChangeListener() {
            public void propertyChange(java.beans.PropertyChangeEvent evt) {
                formPropertyChange(evt);
            }
        });

        jPanel3.setToolTipText("");
        jPanel3.setMinimumSize(new java.awt.Dimension(1, 1));

        jLabel6.setText("Action on selected spectra");
        jPanel3.add(jLabel6);

        // The five smoothing choices share CBG, so selecting one clears the others. Each handler
        // sends its code to PF at once, and rebinsp reads the buttons again through setrebin.
        CBG.add(none);
        none.setSelected(true);
        none.setText("none");
        none.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                noneActionPerformed(evt);
            }
        });
        jPanel3.add(none);

        CBG.add(rebin);
        rebin.setText("rebin");
        rebin.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                rebinActionPerformed(evt);
            }
        });
        jPanel3.add(rebin);

        CBG.add(average);
        average.setText("average");
        average.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                averageActionPerformed(evt);
            }
        });
        jPanel3.add(average);

        CBG.add(median);
        median.setText("median");
        median.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                medianActionPerformed(evt);
            }
        });
        jPanel3.add(median);

        CBG.add(gauss);
        gauss.setText("gauss");
        gauss.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                gaussActionPerformed(evt);
            }
        });
        jPanel3.add(gauss);

        jLabel7.setText("Norm");
        jPanel4.add(jLabel7);

        TFnormfactor.setColumns(10);
        TFnormfactor.setText("jTextField1");
        TFnormfactor.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                TFnormfactorActionPerformed(evt);
            }
        });
        jPanel4.add(TFnormfactor);

        jLabel21.setText("Galactic");
        jPanel4.add(jLabel21);

        // Galactic Nh, applied by setnhz0 when Enter is pressed.
        NHz0.setColumns(10);
        NHz0.setText("0");
        NHz0.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                NHz0ActionPerformed(evt);
            }
        });
        jPanel4.add(NHz0);

        jLabel22.setText("Intrinsec");
        jPanel4.add(jLabel22);

        // Intrinsic Nh, applied by setnh. It shares the nh field with TFnh.
        TFnhint.setColumns(10);
        TFnhint.setText("0");
        TFnhint.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                TFnhintActionPerformed(evt);
            }
        });
        jPanel4.add(TFnhint);
        jPanel4.add(jLabel8);
        jPanel4.add(jButton1);
        jPanel4.add(TFnh);
        jPanel4.add(jButton2);
        jPanel4.add(jLabel9);
        jPanel4.add(jButton3);
        jPanel4.add(TFfraction);
        jPanel4.add(jButton4);

        jPanel6.setMinimumSize(new java.awt.Dimension(1, 1));

        // Column heading, spaced by hand to sit over the label strings shown in LST.
        jLabel13.setText("        N            Xmin               Xmax               Ymin               Ymax                Label ");

        jScrollPane1.setMinimumSize(new java.awt.Dimension(1, 1));

        // LST shows LSTM. Its selected indices are the spectrum indices that every tool passes to
        // PF.
        LST.setModel(LSTM);
        LST.setMinimumSize(new java.awt.Dimension(250, 1));
        LST.setPreferredSize(new java.awt.Dimension(200, 76));
        LST.setVerifyInputWhenFocusTarget(false);
        LST.setVisibleRowCount(4);
        LST.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                LSTMouseClicked(evt);
            }
        });
        jScrollPane1.setViewportView(LST);

        jPanel2.setMinimumSize(new java.awt.Dimension(1, 1));

        // The bar runs from 0 to izmax. Position izmax stands for z=0 and position 0 for z=pzmax.
        SB.setMaximum(izmax);
        SB.setToolTipText("");
        // A visible amount of 0 lets the value reach the maximum itself, so z=0 (position izmax)
        // can be shown; with the default extent the top positions could not be reached.
        SB.setVisibleAmount(0);
        SB.setBorder(javax.swing.BorderFactory.createBevelBorder(0));
        SB.addAdjustmentListener(new java.awt.event.AdjustmentListener() {
            public void adjustmentValueChanged(java.awt.event.AdjustmentEvent evt) {
                SBAdjustmentValueChanged(evt);
            }
        });

        jLabel5.setText("  Z");

        TFz.setColumns(5);
        TFz.setText("0");
        TFz.setToolTipText("");
        TFz.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                TFzActionPerformed(evt);
            }
        });

        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addContainerGap(16, Short.MAX_VALUE)
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel5)
                    .addComponent(SB, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addGap(39, 39, 39))
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addComponent(TFz, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, Short.MAX_VALUE))
        );
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addComponent(jLabel5)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(SB, GroupLayout.DEFAULT_SIZE, 114, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(TFz, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );

        // Reads TFz ("0") and moves the bar to izmax. Setting the value fires
        // SBAdjustmentValueChanged, which derives z from the bar and calls setz again. That second
        // call sets the same position, so no further event follows.
        setz();

        jPanel5.setMinimumSize(new java.awt.Dimension(1, 1));

        // SBb keeps the default 0..100 range of a JScrollBar and shows the bin width inverted, so
        // value 100 means a width of 0.
        SBb.setVisibleAmount(0);
        SBb.setBorder(javax.swing.BorderFactory.createBevelBorder(0));
        SBb.addAdjustmentListener(new java.awt.event.AdjustmentListener() {
            public void adjustmentValueChanged(java.awt.event.AdjustmentEvent evt) {
                SBbAdjustmentValueChanged(evt);
            }
        });

        jLabel10.setText("    Bin");

        jLabel11.setText(" Width");

        jLabel12.setText("(Pixels)");

        TFb.setColumns(3);
        TFb.setText("0");
        TFb.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                TFbActionPerformed(evt);
            }
        });

        GroupLayout jPanel5Layout = new GroupLayout(jPanel5);
        jPanel5.setLayout(jPanel5Layout);
        jPanel5Layout.setHorizontalGroup(
            jPanel5Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, jPanel5Layout.createSequentialGroup()
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGroup(jPanel5Layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                    .addGroup(jPanel5Layout.createSequentialGroup()
                        .addComponent(TFb)
                        .addContainerGap())
                    .addGroup(jPanel5Layout.createSequentialGroup()
                        .addGap(18, 18, 18)
                        .addComponent(SBb, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addGap(35, 35, 35))))
            .addGroup(jPanel5Layout.createSequentialGroup()
                .addGap(22, 22, 22)
                .addGroup(jPanel5Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(GroupLayout.Alignment.TRAILING, jPanel5Layout.createSequentialGroup()
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 13, -2)
                        .addComponent(jLabel12)
                        .addGap(15, 15, 15))
                    .addGroup(jPanel5Layout.createSequentialGroup()
                        .addComponent(jLabel10)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jLabel11)))
                .addGap(0, 21, Short.MAX_VALUE))
        );
        jPanel5Layout.setVerticalGroup(
            jPanel5Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel5Layout.createSequentialGroup()
                .addGroup(jPanel5Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel10)
                    .addComponent(jLabel11))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jLabel12)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(SBb, GroupLayout.DEFAULT_SIZE, 94, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(TFb, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );

        // Reads TFb ("0"), so bw starts at 0 and SBb at 100.
        setbw();

        GroupLayout jPanel6Layout = new GroupLayout(jPanel6);
        jPanel6.setLayout(jPanel6Layout);
        jPanel6Layout.setHorizontalGroup(
            jPanel6Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel6Layout.createSequentialGroup()
                .addGap(37, 37, 37)
                .addComponent(jPanel2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGroup(jPanel6Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel6Layout.createSequentialGroup()
                        .addGap(6, 6, 6)
                        .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    .addGroup(jPanel6Layout.createSequentialGroup()
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jLabel13)
                        .addGap(0, 76, Short.MAX_VALUE)))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jPanel5, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(25, 25, 25))
        );
        jPanel6Layout.setVerticalGroup(
            jPanel6Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel6Layout.createSequentialGroup()
                .addGroup(jPanel6Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel6Layout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(jPanel2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addGroup(jPanel6Layout.createSequentialGroup()
                        .addGap(5, 5, 5)
                        .addGroup(jPanel6Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(jPanel5, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addGroup(jPanel6Layout.createSequentialGroup()
                                .addComponent(jLabel13)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, 128, GroupLayout.PREFERRED_SIZE)))))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        file.setText("File");

        open.setText("Open");
        open.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                openActionPerformed(evt);
            }
        });
        file.add(open);

        readOwnMask.setText("Read own mask");
        readOwnMask.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                readOwnMaskActionPerformed(evt);
            }
        });
        file.add(readOwnMask);

        file.add(jSeparator7);

        close.setText("Close");
        close.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                closeActionPerformed(evt);
            }
        });
        file.add(close);

        file.add(jSeparator8);

        save.setText("Save");
        save.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                saveActionPerformed(evt);
            }
        });
        file.add(save);

        jMenuItem15.setText("Write FITS file");
        jMenuItem15.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItem15ActionPerformed(evt);
            }
        });
        file.add(jMenuItem15);

        writeQDP.setText("Write QDP file");
        writeQDP.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                writeQDPActionPerformed(evt);
            }
        });
        file.add(writeQDP);

        jMenuItem16.setText("Write VOTable file");
        jMenuItem16.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItem16ActionPerformed(evt);
            }
        });
        file.add(jMenuItem16);

        writeMulQDP.setText("Write Multiple QDP files");
        writeMulQDP.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                writeMulQDPActionPerformed(evt);
            }
        });
        file.add(writeMulQDP);

        jMenuItem18.setText("Write IRAF");
        jMenuItem18.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItem18ActionPerformed(evt);
            }
        });
        file.add(jMenuItem18);

        file.add(jSeparator9);

        exit.setText("Exit");
        exit.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                exitActionPerformed(evt);
            }
        });
        file.add(exit);

        jMenuBar1.add(file);

        axis.setText("Axis");

        axisMenu.setText("Show Axis Menu");
        axisMenu.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                axisMenuActionPerformed(evt);
            }
        });
        axis.add(axisMenu);

        jMenuBar1.add(axis);

        masks.setText("Masks");

        plotagnlines.setText("Plot AGN lines");
        plotagnlines.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                plotagnlinesActionPerformed(evt);
            }
        });
        masks.add(plotagnlines);

        plotagnlabels.setText("Plot AGN labels");
        plotagnlabels.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                plotagnlabelsActionPerformed(evt);
            }
        });
        masks.add(plotagnlabels);

        masks.add(jSeparator4);

        plotgallines.setText("Plot Gal lines");
        plotgallines.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                plotgallinesActionPerformed(evt);
            }
        });
        masks.add(plotgallines);

        plotgallabels.setText("Plot Gal labels");
        plotgallabels.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                plotgallabelsActionPerformed(evt);
            }
        });
        masks.add(plotgallabels);

        masks.add(jSeparator5);

        plotatmlines.setText("Plot Atm lines");
        plotatmlines.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                plotatmlinesActionPerformed(evt);
            }
        });
        masks.add(plotatmlines);

        masks.add(jSeparator6);

        // One check item per PF mask, labelled and set from PF and placed after the fixed line
        // items.
        plotmasks=new javax.swing.JCheckBoxMenuItem[PF.nmasks];
        for(int i=0;i<PF.nmasks;i++){
            plotmasks[i]=new javax.swing.JCheckBoxMenuItem(PF.getmasklabel(i));
            plotmasks[i].setState(PF.getmaskstate(i));
            masks.add(plotmasks[i]);
        }
        // All mask items share one handler, which finds the item that fired by comparing the event
        // source with each array entry.
        for(int i=0;i<PF.nmasks;i++){
            plotmasks[i].addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent evt) {
                    plotmasksActionPerformed(evt);
                }
            });
        }

        jMenuBar1.add(masks);

        tools.setText("Tools");

        jMenuItem2.setText("Adjust range to selected spectra");
        jMenuItem2.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItem2ActionPerformed(evt);
            }
        });
        tools.add(jMenuItem2);

        jMenuItem3.setText("Adjust range to selected spectra with sigma clipping (4sigma,2loops)");
        jMenuItem3.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItem3ActionPerformed(evt);
            }
        });
        tools.add(jMenuItem3);

        jMenuItem4.setText("Adjust Y range to X range and selected spectra");
        jMenuItem4.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItem4ActionPerformed(evt);
            }
        });
        tools.add(jMenuItem4);

        jMenuItem5.setText("Reset range to default values");
        jMenuItem5.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItem5ActionPerformed(evt);
            }
        });
        tools.add(jMenuItem5);

        jMenuItem17.setText("Change Spectra Unit");
        jMenuItem17.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItem17ActionPerformed(evt);
            }
        });
        tools.add(jMenuItem17);

        tools.add(jSeparator1);

        jMenuItem6.setText("Re-scale spectra");
        jMenuItem6.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItem6ActionPerformed(evt);
            }
        });
        tools.add(jMenuItem6);

        jMenuItem8.setText("Bin spectra with current parameters");
        jMenuItem8.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItem8ActionPerformed(evt);
            }
        });
        tools.add(jMenuItem8);

        jMenuItem7.setText("Join two spectra");
        jMenuItem7.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItem7ActionPerformed(evt);
            }
        });
        tools.add(jMenuItem7);

        jMenuItem9.setText("Coadd spectra");
        jMenuItem9.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItem9ActionPerformed(evt);
            }
        });
        tools.add(jMenuItem9);

        tools.add(jSeparator2);

        fiterror.setText("Use errors for fit");
        fiterror.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                fiterrorActionPerformed(evt);
            }
        });
        tools.add(fiterror);

        jMenuItem10.setText("Fit constant to 1st selected spectrum over visible range");
        jMenuItem10.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItem10ActionPerformed(evt);
            }
        });
        tools.add(jMenuItem10);

        jMenuItem11.setText("Fit straight line to 1st selected spectrum over visible range");
        jMenuItem11.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItem11ActionPerformed(evt);
            }
        });
        tools.add(jMenuItem11);

        jMenuItem12.setText("Fit straight line plus gaussian to 1st selected spectrum over visible range");
        jMenuItem12.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItem12ActionPerformed(evt);
            }
        });
        tools.add(jMenuItem12);

        jMenuItem13.setText("Do not plot fit anymore");
        jMenuItem13.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItem13ActionPerformed(evt);
            }
        });
        tools.add(jMenuItem13);

        tools.add(jSeparator3);

        jMenuItem14.setText("Select spectra for convolving");
        jMenuItem14.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItem14ActionPerformed(evt);
            }
        });
        tools.add(jMenuItem14);

        jMenuBar1.add(tools);

        jMenu1.setText("Log");

        LogMenu.setText("Show Log");
        LogMenu.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                LogMenuActionPerformed(evt);
            }
        });
        jMenu1.add(LogMenu);

        jMenuBar1.add(jMenu1);

        help.setText("Help");

        jMenuItem1.setText("Show Help Text");
        jMenuItem1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItem1ActionPerformed(evt);
            }
        });
        help.add(jMenuItem1);

        jMenuBar1.add(help);

        setJMenuBar(jMenuBar1);

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jPanel3, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addComponent(jPanel6, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addComponent(jPanel4, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(jPanel3, GroupLayout.PREFERRED_SIZE, 38, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, Short.MAX_VALUE)
                .addComponent(jPanel4, GroupLayout.PREFERRED_SIZE, 51, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, Short.MAX_VALUE)
                .addComponent(jPanel6, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0))
        );
        // Fill the Nh, fraction and norm fields from the initial field values and send those
        // values to PF.
        setnhfraction(nh,fraction);
        setnormfactor(normfactor);

        pack();
    }

    private void jMenuItem1ActionPerformed(java.awt.event.ActionEvent evt) {
     // Each press builds a new help dialog from the help file name and stores it in MFD, which
     // exit disposes.
     MFD=new myDialog(this,"LorreTro help","MenuFrame.hlp");
     MFD.setVisible(true);
    }

    private void jMenuItem8ActionPerformed(java.awt.event.ActionEvent evt) {
        rebinsp();
    }

    private void readOwnMaskActionPerformed(java.awt.event.ActionEvent evt) {
        // The last mask slot holds the user's own mask file. It is switched on in PF and in the
        // menu only when initmask reports success.
        if(PF.initmask(PF.nmasks-1)){
            PF.setmaskstate(PF.nmasks-1, true);
            plotmasks[PF.nmasks-1].setState(true);
            repinta();
        }
    }

    private void openActionPerformed(java.awt.event.ActionEvent evt) {
        // A FitsException is logged to the log area as an invalid format; an IOException goes only
        // to the Java logger. In both cases the File menu is unselected and both windows redraw.
        try {
            try {
                openfile();
            } catch (IOException ex) {
               Logger.getLogger(MenuFrame.class.getName()).log(Level.SEVERE, null, ex);
            }
        } catch (FitsException ex) {
                println("format invalid");
               Logger.getLogger(MenuFrame.class.getName()).log(Level.SEVERE, null, ex);
        }
        file.setSelected(false);
        PF.updatea();
        repinta();
    }

    private void exitActionPerformed(java.awt.event.ActionEvent evt) {
        System.exit(0);
        repinta();
    }

    private void TFymaxActionPerformed(java.awt.event.ActionEvent evt) {
        setxyminmax();
        PF.repaint();
        jPanel1.repaint();
    }

    private void jButton1ActionPerformed(java.awt.event.ActionEvent evt) {
        double nh=this.nh;
        double fraction=this.fraction;
        if(this.nh==0) nh=0;
        else{
            // dnh is the decade of the leading digit, and one unit of it is taken off. nh=3 gives
            // dnh=0 and steps to 2; nh=25 gives dnh=1 and steps to 15. nh=0 stays 0.
            double dnh=Math.floor(Math.log(this.nh)/Math.log(10));
            // When log10 of nh is a whole number, as for 1 or 10, the step comes from the decade
            // below, so 1 becomes 0.9 and 10 becomes 9 instead of 0.
            if(dnh==(Math.log(this.nh)/Math.log(10)))dnh=dnh-1;
            nh=this.nh-Math.pow(10,dnh);
        }
        // setnhfraction clamps the result at 0 and updates TFnh and PF.
        setnhfraction(nh,fraction);
        PF.repaint();
        repinta();
    }

    private void jButton2ActionPerformed(java.awt.event.ActionEvent evt) {
        double nh=this.nh;
        double fraction=this.fraction;
        // From zero, the first step up is 0.01.
        if(this.nh==0) nh=1e-2;
        else{
            // Adds one unit of the leading decade: 3 becomes 4, 9 becomes 10, 10 becomes 20, and
            // 0.05 (decade -2) becomes 0.06.
            double dnh=Math.floor(Math.log(this.nh)/Math.log(10));
            nh=this.nh+Math.pow(10,dnh);
        }
        setnhfraction(nh,fraction);
        PF.repaint();
        repinta();
    }

    private void jButton3ActionPerformed(java.awt.event.ActionEvent evt) {
        double nh=this.nh;
        double fraction=this.fraction;
        // The fraction steps by 0.1, and setnhfraction keeps it within 0..1, so 0.05 goes down to
        // 0.
        fraction=fraction-0.1;
        setnhfraction(nh,fraction);
        PF.repaint();
        repinta();
    }

    private void jButton4ActionPerformed(java.awt.event.ActionEvent evt) {
        double nh=this.nh;
        double fraction=this.fraction;
        // 0.95 goes up to 1.05, which setnhfraction pins to 1.
        fraction=fraction+0.1;
        setnhfraction(nh,fraction);
        PF.repaint();
        repinta();
    }

    private void TFzActionPerformed(java.awt.event.ActionEvent evt) {
        setz();
        PF.repaint();
        repinta();
    }

    private void TFxmaxActionPerformed(java.awt.event.ActionEvent evt) {
        setxyminmax();
        PF.repaint();
        repinta();
    }

    private void TFyminActionPerformed(java.awt.event.ActionEvent evt) {
        setxyminmax();
        PF.repaint();
        repinta();
    }

    private void TFnhActionPerformed(java.awt.event.ActionEvent evt) {
        setnhfraction();
        PF.repaint();
        repinta();
    }

    private void TFfractionActionPerformed(java.awt.event.ActionEvent evt) {
        setnhfraction();
        PF.repaint();
        repinta();
    }

    private void TFbActionPerformed(java.awt.event.ActionEvent evt) {
        setbw();
        PF.repaint();
        repinta();
    }

    private void TFnormfactorActionPerformed(java.awt.event.ActionEvent evt) {
        setnormfactor();
        PF.repaint();
        repinta();
    }

    private void noneActionPerformed(java.awt.event.ActionEvent evt) {
        none.setSelected(true);
        PF.setisnoneoption(false,-1);
        PF.repaint();
        repinta();
    }

    private void rebinActionPerformed(java.awt.event.ActionEvent evt) {
        rebin.setSelected(true);
        PF.setisnoneoption(false,0);
        PF.repaint();
        repinta();
    }

    private void averageActionPerformed(java.awt.event.ActionEvent evt) {
        average.setSelected(true);
        PF.setisnoneoption(false,1);
        PF.repaint();
        repinta();
    }

    private void medianActionPerformed(java.awt.event.ActionEvent evt) {
        median.setSelected(true);
        PF.setisnoneoption(false,2);
        PF.repaint();
        repinta();
    }

    private void gaussActionPerformed(java.awt.event.ActionEvent evt) {
        gauss.setSelected(true);
        PF.setisnoneoption(false,3);
        PF.repaint();
        repinta();
    }

    private void plotagnlinesActionPerformed(java.awt.event.ActionEvent evt) {
        // All five line and label items share setplotlines, which reads every item, so which item
        // was clicked does not matter.
        setplotlines();
        PF.repaint();
        repinta();
    }

    private void plotagnlabelsActionPerformed(java.awt.event.ActionEvent evt) {
        setplotlines();
        PF.repaint();
        repinta();
    }

    private void plotgallinesActionPerformed(java.awt.event.ActionEvent evt) {
        setplotlines();
        PF.repaint();
        repinta();
    }

    private void plotgallabelsActionPerformed(java.awt.event.ActionEvent evt) {
        setplotlines();
        PF.repaint();
        repinta();
    }

    private void plotatmlinesActionPerformed(java.awt.event.ActionEvent evt) {
        setplotlines();
        PF.repaint();
        repinta();
    }

    private void closeActionPerformed(java.awt.event.ActionEvent evt) {
        closefiles();
        PF.repaint();
        repinta();
    }

    private void saveActionPerformed(java.awt.event.ActionEvent evt) {
        savetofile();
        repinta();
    }

    private void writeQDPActionPerformed(java.awt.event.ActionEvent evt) {
        writeQDPfile();
        repinta();
    }

    private void writeMulQDPActionPerformed(java.awt.event.ActionEvent evt) {
        writemultipleQDPfiles();
        repinta();
    }

    private void jMenuItem2ActionPerformed(java.awt.event.ActionEvent evt) {
        // Integer literals resolve to setxyminmax(int,int), so this passes nsigma 0 and nloops 0;
        // the item below passes 4 and 2 for clipping. Writing 0.0,0.0 would call the Y-only
        // overload instead.
        setxyminmax(0,0);
        PF.repaint();
        repinta();
    }

    private void jMenuItem3ActionPerformed(java.awt.event.ActionEvent evt) {
        // 4 sigma and 2 loops, as in the menu text.
        setxyminmax(4,2);
        PF.repaint();
        repinta();
    }

    private void jMenuItem4ActionPerformed(java.awt.event.ActionEvent evt) {
        // Doubles resolve to setxyminmax(double,double): X stays as it is and Y is refitted to the
        // selected spectra inside it.
        setxyminmax(xmin,xmax);
        PF.repaint();
        repinta();
    }

    private void jMenuItem5ActionPerformed(java.awt.event.ActionEvent evt) {
        // Back to the constructor defaults.
        setxyminmax(pxmin,pxmax,pymin,pymax);
        PF.repaint();
        repinta();
    }

    private void jMenuItem7ActionPerformed(java.awt.event.ActionEvent evt) {
        joinspectra();
        PF.repaint();
        repinta();
    }

    private void jMenuItem9ActionPerformed(java.awt.event.ActionEvent evt) {
        setcoaddspectra();
        PF.repaint();
        repinta();
    }

    private void jMenuItem6ActionPerformed(java.awt.event.ActionEvent evt) {
        setrescxy();
        PF.repaint();
        repinta();
    }

    private void jMenuItem10ActionPerformed(java.awt.event.ActionEvent evt) {
        // The parameter counts 1, 2 and 5 go with the constant, line and line-plus-gaussian items;
        // the fit range is the current X range.
        setfit(1,xmin,xmax);
        fit();
        PF.repaint();
        repinta();
    }

    private void jMenuItem11ActionPerformed(java.awt.event.ActionEvent evt) {
        setfit(2,xmin,xmax);
        fit();
        PF.repaint();
        repinta();
    }

    private void jMenuItem12ActionPerformed(java.awt.event.ActionEvent evt) {
        setfit(5,xmin,xmax);
        fit();
        PF.repaint();
        repinta();
    }

    private void jMenuItem13ActionPerformed(java.awt.event.ActionEvent evt) {
        // The false flag switches off both the fit overlay and the second overlay that PF draws.
        PF.setfitxyminmaxplot(fitxmin,fitxmax,false);
        PF.setcfitxyminmaxplot(fitxmin, fitxmax,false);
        PF.repaint();
        repinta();
    }

    private void jMenuItem14ActionPerformed(java.awt.event.ActionEvent evt) {
        setQSOES0masks(); 
        PF.repaint();
        repinta();
    }

    private void TFxminPropertyChange(java.beans.PropertyChangeEvent evt) {
        }

    private void TFxminActionPerformed(java.awt.event.ActionEvent evt) {
        setxyminmax();
        PF.repaint();
        repinta();
    }

    private void SBAdjustmentValueChanged(java.awt.event.AdjustmentEvent evt) {
        // z is read inverted from the bar. With izmax=5000, position 3000 gives (3000-5000)/1000 =
        // -2, which setz negates to z=2; setz then puts the bar back at 3000.
        iz=SB.getValue();
        z=(iz-izmax)/(1000.);
        setz(z*-1);
        repinta();
        PF.repaint();
    }

    private void SBbAdjustmentValueChanged(java.awt.event.AdjustmentEvent evt) {
        // Also inverted: value 90 gives 90-100 = -10, which is negated to a width of 10.
        int bw=SBb.getValue();
        bw=bw-100;
        setbw(bw*-1);
        repinta();
        PF.repaint();
    }

    private void LSTMouseClicked(java.awt.event.MouseEvent evt) {
        setselectedspectra();
        PF.repaint();
        repinta();
    }

    private void formComponentShown(java.awt.event.ComponentEvent evt) {
        repinta();
    }

    private void formComponentResized(java.awt.event.ComponentEvent evt) {
        repinta();
    }

    private void plotmasksActionPerformed(java.awt.event.ActionEvent evt) {
        int i=0;
        // i becomes the index in plotmasks of the item that fired.
        for(i=0;i<PF.nmasks && evt.getSource()!=plotmasks[i];i++);
        // Switching on the first mask also opens the QSO dialog, seeded from TFnh and TFfraction,
        // or from the stored values when those do not parse. The dialog is stored in MD with this
        // frame as its QsoListener, so its buttons come back through qsodl.
        if(i==0 && plotmasks[i].isSelected()){
            double nh;
            try{
                nh=Double.valueOf(TFnh.getText());}
            catch(NumberFormatException e){
                nh=this.nh;
            }
            double fraction;
            try{
                fraction=Double.valueOf(TFfraction.getText());}
            catch(NumberFormatException e){
                fraction=this.fraction;
            }
            MD=new myDialog(this,nh,fraction);
            MD.setSize(350,170);
            MD.addQsoListener(this); 
            MD.setVisible(true);
            MD.repaint();
        }
        // Sync PF's state for that mask; its data are loaded the first time it is switched on.
        setmasks(PF.getmasklabel(i));
        repinta();
        PF.repaint();
    }

    private void formWindowStateChanged(java.awt.event.WindowEvent evt) {
        repinta();
    }

    private void formWindowActivated(java.awt.event.WindowEvent evt) {
        repinta();
    }

    private void formPropertyChange(java.beans.PropertyChangeEvent evt) {
        repinta();
    }

    private void jButton5ActionPerformed(java.awt.event.ActionEvent evt) {
        // The list indices become PF's display units directly. The range is then reapplied so the
        // X fields are reformatted in the new unit, and each row's report text is rebuilt.
        PF.unitX=jList1.getSelectedIndex();
        PF.unitY=jList2.getSelectedIndex();
        setselectedspectra();
        setxyminmax(xmin,xmax,ymin,ymax); 
        for(int k=0;k<PF.nsp;k++){
            LSTM.setElementAt(PF.getReport(PF.getspec(k)), k); 
            // setSelectedIndex replaces the whole selection, so after the loop only the last row
            // is selected in the list. PF's selection was set before the loop.
            LST.setSelectedIndex(k);
        }
    }

    private void logxActionPerformed(java.awt.event.ActionEvent evt) {
        setlogxy();
        jPanel14.repaint();
    }

    private void logyActionPerformed(java.awt.event.ActionEvent evt) {
        setlogxy();
        jPanel14.repaint();
    }

    private void jButton6ActionPerformed(java.awt.event.ActionEvent evt) {
        // A disabled list belongs to an axis whose unit is already known, and its oldX or oldY
        // keeps the 0 the caller set. With nothing chosen, the first entry (code 0, no conversion)
        // is used.
        if(listXAxis.isEnabled()){
            oldX=listXAxis.getSelectedIndex();
            if(oldX==-1){
                listXAxis.setSelectedIndex(0);
                oldX=0;
            }
        }
        if(listYAxis.isEnabled()){
            oldY=listYAxis.getSelectedIndex();
            if(oldY==-1){
                listYAxis.setSelectedIndex(0);
                oldY=0;
            }
        }
        // Closing the modal dialog lets the reader or unit tool that showed it carry on.
        jDialog1.dispose();
    }

    private void jButton7ActionPerformed(java.awt.event.ActionEvent evt) {
        // The dialog stays open until X and Y name different columns. The combo models select
        // their first entry when they are filled, so both start on index 0 and one of them must be
        // changed.
        if(colFitsX.getSelectedIndex()!=colFitsY.getSelectedIndex()){
            xColumn=colFitsX.getSelectedIndex();
            yColumn=colFitsY.getSelectedIndex();
            jDialog2.dispose();
        }
        else println("No seas bobo! no pueden ser iguales!");
        
    }

    private void jMenuItem15ActionPerformed(java.awt.event.ActionEvent evt) {
        writeFits();
    }

    private void jMenuItem16ActionPerformed(java.awt.event.ActionEvent evt) {
       writeVOtables();
    }

    private void axisMenuActionPerformed(java.awt.event.ActionEvent evt) {
        // The axis frame is created hidden in initComponents and only shown here.
        if(!jFrame2.isVisible())jFrame2.setVisible(true);
        repinta();
    }

    private void LogMenuActionPerformed(java.awt.event.ActionEvent evt) {
         if(!jFrame1.isVisible())jFrame1.setVisible(true);
        repinta();
    }

    private void NHz0ActionPerformed(java.awt.event.ActionEvent evt) {
        setnhz0();
        PF.repaint();
        repinta();
    }

    private void TFnhintActionPerformed(java.awt.event.ActionEvent evt) {
        setnh();
        PF.repaint();
        repinta();
    }

    private void jMenuItem17ActionPerformed(java.awt.event.ActionEvent evt) {
        int wrong[]=new int[2];
        // 0 means no conversion, and it stays so if the user accepts without choosing.
        oldX=0;oldY=0;
        unitxaxis.setText("Unkown");
        unityaxis.setText("Unkown");
        // Works on exactly one selected spectrum. Any stored conversion is first undone by
        // correctunit, so the new choice applies to the data as read. The modal dialog then sets
        // oldX and oldY, PF stores them, and only then are the data converted.
        if(LST.getSelectedIndices().length==1){
            // Codes of the conversion applied when this spectrum was read or last changed: entry 0
            // for X, entry 1 for Y.
            wrong=PF.getwrongs(LST.getSelectedIndex());           
            if(wrong[0]!=0 || wrong[1]!=0)correctunit(wrong);
            listXAxis.setEnabled(true);
            listYAxis.setEnabled(true);
            jDialog1.setVisible(true);
            // Record the new codes so a later change can undo them.
            PF.setwrongx(oldX,LST.getSelectedIndex());
            PF.setwrongy(oldY,LST.getSelectedIndex());
            if(oldX==-1)oldX=0;
            if(oldX!=0){
                // changeUnitX converts the array in place and returns it. Reciprocal units such as
                // Hz reverse the order of the X values, so the extremes are found again by
                // scanning every point instead of taking the two ends.
                PF.getspec(LST.getSelectedIndex()).x=changeUnitX(PF.getspec(LST.getSelectedIndex()).x);
                PF.getspec(LST.getSelectedIndex()).xmax=PF.getspec(LST.getSelectedIndex()).x[0];
                PF.getspec(LST.getSelectedIndex()).xmin=PF.getspec(LST.getSelectedIndex()).x[0];
                for(int i=0;i<PF.getspec(LST.getSelectedIndex()).n;i++){
                    PF.getspec(LST.getSelectedIndex()).xmax=Math.max(PF.getspec(LST.getSelectedIndex()).xmax,PF.getspec(LST.getSelectedIndex()).x[i]);
                    PF.getspec(LST.getSelectedIndex()).xmin=Math.min(PF.getspec(LST.getSelectedIndex()).xmin,PF.getspec(LST.getSelectedIndex()).x[i]);
                }
            }
            if(oldY==-1)oldY=0;
            if(oldY!=0){
                // Y is converted after X, so changeUnitY sees X values already converted.
                PF.getspec(LST.getSelectedIndex()).y=changeUnitY(PF.getspec(LST.getSelectedIndex()).x,PF.getspec(LST.getSelectedIndex()).y);
                PF.getspec(LST.getSelectedIndex()).ymax=PF.getspec(LST.getSelectedIndex()).y[0];
                PF.getspec(LST.getSelectedIndex()).ymin=PF.getspec(LST.getSelectedIndex()).y[0];
                for(int i=0;i<PF.getspec(LST.getSelectedIndex()).n;i++){
                    PF.getspec(LST.getSelectedIndex()).ymax=Math.max(PF.getspec(LST.getSelectedIndex()).ymax,PF.getspec(LST.getSelectedIndex()).y[i]);
                    PF.getspec(LST.getSelectedIndex()).ymin=Math.min(PF.getspec(LST.getSelectedIndex()).ymin,PF.getspec(LST.getSelectedIndex()).y[i]);
                }
            }
            // Refresh the row's text and fit the range to the selection through
            // setxyminmax(int,int) with 0 and 0.
            LSTM.setElementAt(PF.getReport(PF.getspec(LST.getSelectedIndex())), LST.getSelectedIndex()); 
            setxyminmax(0,0);
            repinta();
            PF.repaint();
        }
        else{
            println("Error");
        }
    }

    private void jMenuItem18ActionPerformed(java.awt.event.ActionEvent evt) {
        writeIraf();
        repinta();
    }

    private void fiterrorActionPerformed(java.awt.event.ActionEvent evt) {
        // Mirrors the check item into PF, which uses it when fitting.
        if(fiterror.isSelected())PF.setfiterror(true);
        else PF.setfiterror(false);
    }

    /**
     * Sets the Nimbus look and feel when it is installed (failures are logged and the default look
     * is kept), then opens the control window, which opens the plot window.
     */
    public static void main(String[] args) {
        try {
            for (javax.swing.UIManager.LookAndFeelInfo info : javax.swing.UIManager.getInstalledLookAndFeels()) {
                if ("Nimbus".equals(info.getName())) {
                    javax.swing.UIManager.setLookAndFeel(info.getClassName());
                    break;
                }
            }
        } catch (ClassNotFoundException ex) {
            java.util.logging.Logger.getLogger(MenuFrame.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        } catch (InstantiationException ex) {
            java.util.logging.Logger.getLogger(MenuFrame.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        } catch (IllegalAccessException ex) {
            java.util.logging.Logger.getLogger(MenuFrame.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        } catch (javax.swing.UnsupportedLookAndFeelException ex) {
            java.util.logging.Logger.getLogger(MenuFrame.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        }
        // Built on the event thread with an empty mask root, z up to 5, a bin width argument of
        // 100, X from 3000 to 10000 and Y from 0 to 1e-15.
        java.awt.EventQueue.invokeLater(() -> new MenuFrame("LorreTro", "", 5, 100, 3000, 10000, 0, 1e-15).setVisible(true));
    }
    
    /**
     * Asks for a file and picks a reader by extension, compared case-sensitively: "fits" goes to
     * openfits, "xml" to openvotable, anything else to PF's text reader. A name without a dot also
     * goes to the text reader, since lastIndexOf gives -1 and substring(0) is the whole path; so
     * does "spec.FITS".
     */
    public void openfile() throws FitsException, IOException{

        String specfile=getfilename2();
        repinta();
        // getfilename2 returns the literal "" on cancel, which this test catches.
        if(specfile!=""){
            if("fits".equals(specfile.substring(specfile.lastIndexOf('.')+1))){
                // When openfits returns false the log says so; f is closed once openfits has
                // returned either way.
                if(!openfits(specfile)) println("Format not supported");
                f.close();
                repinta();
                PF.repaint();
            }
            else 
                if("xml".equals(specfile.substring(specfile.lastIndexOf('.')+1))){
                    openvotable(specfile);
                }
                else openfile(specfile,specfile);
        }       

    }
    
    /**
     * Reads a text spectrum through PF.addspec, which returns its list label, or "" on failure.
     * specfile is the full path and file is the name PF stores with it; writemultipleQDPfiles
     * passes the bare name.
     */
    public void openfile(String specfile,String file){
       
        if(!specfile.equals("")){
            String label=PF.addspec(specfile,file);
            if (label.equals("")) {
	       System.err.println("ERROR @openfile.MenuFrame: couldn't open "+specfile);
	       println("ERROR: could not read spectrum from file "+specfile+"\n");
            } 
            else  {
	        LSTM.addElement(label);
            	println("New spectrum read in from file "+specfile+"\n");
            	// The first spectrum in an empty list is selected and the range is fitted to it;
            	// later ones are added unselected.
            	if(LSTM.getSize()==1){
                    LST.setSelectedIndex(0);
		    setselectedspectra();
                    setxyminmax(0,0);
               }
               // Text files are read without unit conversion, so code 0 keeps PF's conversion
               // lists aligned with LSTM.
               PF.addwrongx(0);
               PF.addwrongy(0);
            }
        }
    }
      
    /**
     * Repaints only this frame; callers repaint PF themselves.
     */
    public void repinta(){
        repaint();
    }
     
    /**
     * Save chooser. A name that does not exist is returned at once. For an existing file, Yes
     * deletes it and returns its path, while No, Cancel or closing the prompt return "" without
     * showing the chooser again.
     */
    public String getfilename(){     
        FC.setDialogTitle("Save");
        filename="";
        while (FC.showSaveDialog(this)==JFileChooser.APPROVE_OPTION){
            File file = FC.getSelectedFile();
            if (!file.exists()) {
                filename=file.toString();
                break;
	    }
            int answer = JOptionPane.showConfirmDialog(this,"Replace existing file?");
            if (answer == JOptionPane.CANCEL_OPTION) 
                break; 
            if (answer == JOptionPane.YES_OPTION){
                filename=file.toString();
                file.delete();
            }
            break;
        }
    
        return filename;
    }
     
    /**
     * Like getfilename but appends .fits when missing, so "spec" becomes "spec.fits". Here No
     * shows the chooser again for another name, Yes deletes the old file and returns its path, and
     * Cancel or closing the prompt return "".
     */
    public String getfilenamefits() {
        FC.setDialogTitle("Save"); 
        filename="";
        while (FC.showSaveDialog(this)==JFileChooser.APPROVE_OPTION){
            File file = FC.getSelectedFile();  
            if (!file.toString().endsWith(".fits")) {
	// no lo termina en .fits
                file = new File(file.toString() + ".fits");
            }        
            if (!file.exists()) {
                filename=file.toString();
	        break;
	    }       
            int answer = JOptionPane. showConfirmDialog(this,"Replace existing file?");
            if(answer == JOptionPane.CANCEL_OPTION)
                break;
            if (answer == JOptionPane.YES_OPTION) {
	        filename=file.toString();
                if(file.delete())System.out.println("El fichero ha sido borrado satisfactoriamente");
                else System.out.println("El fichero no puede ser borrado");
	        break;
	    }
	    if(answer != JOptionPane.NO_OPTION)
                break;   
        }
    
        return filename;
    }
    
    /**
     * Same flow as getfilenamefits, with the .xml suffix.
     */
    public String getfilenamexml() {
        FC.setDialogTitle("Save"); 
        filename="";
        while (FC.showSaveDialog(this)==JFileChooser.APPROVE_OPTION){
            File file = FC.getSelectedFile();            
            if (!file.toString().endsWith(".xml")) {
	        file = new File(file.toString() + ".xml");
            }   
            if (!file.exists()) {
	        filename=file.toString();
                break;
            }
            int answer = JOptionPane. showConfirmDialog(this,"Replace existing file?");
            if (answer == JOptionPane.CANCEL_OPTION)
                break;
            if (answer == JOptionPane.YES_OPTION) {
	        filename=file.toString();
                if(file.delete())System.out.println("El fichero ha sido borrado satisfactoriamente");
                else System.out.println("El fichero no puede ser borrado");
	        break;
            }
	    if(answer != JOptionPane.NO_OPTION) 
                break;   
        }
        return filename;
    }
    
    /**
     * Returns the chosen path, or "" on cancel. Callers rely on "" to mean nothing was chosen.
     * The chosen file's folder, ending with the separator, is kept in dir.
     */
    public String getfilename2(){
        FC.setDialogTitle("Open");     
        int returnVal=FC.showOpenDialog(this);
        if (returnVal==JFileChooser.APPROVE_OPTION){
            dir=FC.getSelectedFile().getParent()+File.separator;
            String file=FC.getSelectedFile().toString();        
            return file;
        }
        else {
            println("File access cancelled by user.");
            return "";
        }  
    }
    
    /**
     * Appends to the log area without a newline, so callers add their own.
     */
    public void println(String str){
        TA.append(str);
    }
    
    /**
     * Every range change ends here. Equal bounds are widened by 10% each way, so 100,100 becomes
     * 90,110. In log mode a nonpositive bound is rebuilt from the other one: xmin=-5 with xmax=200
     * gives xmin=2, and when both are nonpositive the constructor defaults return.
     */
    public void setxyminmax(double xmin,double xmax,double ymin,double ymax){
        if(xmin==xmax) {
            xmin=0.9*xmin;
            xmax=1.1*xmax;
        }
        if(ymin==ymax) {
            ymin=0.9*ymin;
            ymax=1.1*ymax;
        }
        if(lox)
        if(xmin<=0 || xmax <=0){
            if(xmin<=0){
                if(xmax>0){
                    xmin=xmax/100;
                    println("WARNING: setting Xmin to Xmax/100");
                }
                else{
                    xmin=pxmin;
                    xmax=pxmax;
                    println("WARNING: setting Xmin and Xmax to default values");
                }
            }
            if(xmax<=0){
                if(xmin>0){
                    xmax=xmin*100;
                    println("WARNING: setting Xmax to Xmin*100");
                }
                else{
                    xmin=pxmin;
                    xmax=pxmax;
                    println("WARNING: setting Xmin and Xmax to default values");
                }
            }
        }
        if(loy)
        if(ymin<=0 || ymax <=0){
            if(ymin<=0){
                if(ymax>0){
                    ymin=ymax/100;
                    println("WARNING: setting Ymin to Ymax/100");
                }
                else{
                    ymin=pymin;
                    ymax=pymax;
                    println("WARNING: setting Ymin and Ymax to default values");
                }
            }
            if(ymax<=0){
                if(ymin>0){
                    ymax=ymin*100;
                    println("WARNING: setting Ymax to Ymin*100");
                }
                else{
                    ymin=pymin;
                    ymax=pymax;
                    println("WARNING: setting Ymin and Ymax to default values");
                }
            }
        }
        // Stored in data units; the text fields below show display values.
        this.xmin=xmin;
        this.xmax=xmax;
        this.ymin=ymin;
        this.ymax=ymax;
        // Display X is written low to high. For units where x2xp reverses the order, the converted
        // bounds are swapped.
        if(PF.x2xp(xmin)<PF.x2xp(xmax)){
            TFxmin.setText(fmt.X(PF.x2xp(xmin)));
            TFxmax.setText(fmt.X(PF.x2xp(xmax)));
        }
        else {
            TFxmin.setText(fmt.Y(PF.x2xp(xmax)));
            TFxmax.setText(fmt.Y(PF.x2xp(xmin)));
        }
        TFymin.setText(fmt.Y(ymin));
        TFymax.setText(fmt.Y(ymax));
        PF.setxyminmax(xmin,xmax,ymin,ymax);
        PF.repaint();
    }
    
    /**
     * Reads TFnormfactor. Text that does not parse keeps the current factor, and setnormfactor
     * rewrites the field either way.
     */
    public void setnormfactor(){    
        double normfactor;
        try{
            normfactor=Double.valueOf(TFnormfactor.getText());
        }
        catch(NumberFormatException e){
            normfactor=this.normfactor;
        }
        setnormfactor(normfactor); 
    }
    
    public void setnormfactor(double normfactor){    
        TFnormfactor.setText(fmt.Y(normfactor));
        this.normfactor=normfactor;
        PF.setnormfactor(normfactor); 
    }
    
    /**
     * Same pattern for the Galactic Nh in NHz0.
     */
    public void setnhz0(){    
        double nhz0;
        try{
            nhz0=Double.valueOf(NHz0.getText());
        }
        catch(NumberFormatException e){
            nhz0=this.nhz0;
        }
        setnhz0(nhz0); 
    }
    
    public void setnhz0(double nhz0){    
        NHz0.setText(fmt.Y(nhz0));
        this.nhz0=nhz0;
        PF.setnhz0(nhz0); 
    }
    
    /**
     * Same pattern for the intrinsic Nh in TFnhint. It writes the nh field that setnhfraction also
     * uses.
     */
    public void setnh(){    
        double nh;
        try{
            nh=Double.valueOf(TFnhint.getText());
        }
        catch(NumberFormatException e){
            nh=this.nh;
        }
        setnh(nh); 
    }
    
    public void setnh(double nh){    
        TFnhint.setText(fmt.Y(nh));
        this.nh=nh;
        PF.setnh(nh); 
    }
    
    /**
     * Parses TFnh and TFfraction separately, so a bad entry in one keeps only that one's stored
     * value.
     */
    public void setnhfraction(){    
        double nh,fraction;
        try{
            nh=Double.valueOf(TFnh.getText());
        }
        catch(NumberFormatException e){
            nh=this.nh;
        }
        try{
            fraction=Double.valueOf(TFfraction.getText());
        }
        catch(NumberFormatException e){
            fraction=this.fraction;
        }
        setnhfraction(nh,fraction); 
    }
    
    /**
     * Clamps before storing: an nh below 0 becomes 0, and a fraction outside 0..1 is pinned to the
     * nearer end, so 1.3 becomes 1. TFnh, TFfraction, the fields and PF all receive the clamped
     * values.
     */
    public void setnhfraction(double nh,double fraction){
        if(nh<0) nh=0;
        if(fraction>1) fraction=1;
        if(fraction<0) fraction=0;
        TFnh.setText(fmt.Y(nh));
        TFfraction.setText(fmt.Y(fraction));
        this.nh=nh;
        this.fraction=fraction;
        PF.setnhfraction(nh,fraction); 
    }
    
    /**
     * Each field that does not parse keeps its current bound, so one bad entry does not reset the
     * others. The X fields show PF.x2xp of the range and are read back through PF.xp2x; for keV
     * and frequencies (unitX above 3) that reverses the order, so the two are swapped back. In
     * channel mode xp2x cannot map back, and the X range stays as it is.
     */
    public void setxyminmax(){
        double xmin,xmax,ymin,ymax;
        boolean rev=PF.unitX>3;
        try{
            xmin=PF.xp2x(Double.valueOf(TFxmin.getText()));
        }
        catch(NumberFormatException e){
            // For reversed units the two values are swapped below, so the fallback takes the
            // opposite bound. With this.xmin=1000 and this.xmax=2000, a bad Xmin field gives 2000
            // here, and the swap turns it back into xmax.
            xmin=rev?this.xmax:this.xmin;
        }
        try{
            xmax=PF.xp2x(Double.valueOf(TFxmax.getText()));
        }
        catch(NumberFormatException e){
            xmax=rev?this.xmin:this.xmax;
        }
        if(PF.unitX==1){
            xmin=this.xmin;
            xmax=this.xmax;
        }
        else if(rev){
            double x=xmin;
            xmin=xmax;
            xmax=x;
        }
        try{
            ymin=Double.valueOf(TFymin.getText());
        }
        catch(NumberFormatException e){
            ymin=this.ymin;
        }
        try{
            ymax=Double.valueOf(TFymax.getText());
        }
        catch(NumberFormatException e){
            ymax=this.ymax;
        }
        setxyminmax(xmin,xmax,ymin,ymax);
    }
    
    /**
     * Takes the union of the extents that getxyminmaxclip returns for each selected spectrum; the
     * four Pair values are combined as xmin, xmax, ymin and ymax. With nothing selected, the
     * current range is applied again. Called with 0,0 for the plain range and with 4,2 for the
     * clipped one.
     */
    public void setxyminmax(int nsigma,int nloops){
        double xmin,xmax,ymin,ymax;
        xmin=this.xmin;xmax=this.xmax;ymin=this.ymin;ymax=this.ymax;
        Pair pair;
        int[] idx;
        idx=LST.getSelectedIndices();
        for(int i=0;i<idx.length;i++){
            pair=PF.getspec(idx[i]).getxyminmaxclip(nsigma,nloops);
            if(i==0){
                xmin=pair.x;
                xmax=pair.ex;
                ymin=pair.y;
                ymax=pair.ey;
            }
            else{
                xmin=Math.min(xmin,pair.x);
                xmax=Math.max(xmax,pair.ex);
                ymin=Math.min(ymin,pair.y);
                ymax=Math.max(ymax,pair.ey);
            }
        }
            setxyminmax(xmin,xmax,ymin,ymax);
    }

    /**
     * Keeps the given X range and refits Y to the lowest and highest values that each selected
     * spectrum has inside it, through getMinMaxRange. Needs at least one selected row, because
     * idx[0] is read before the loop.
     */
    public void setxyminmax(double xmin,double xmax){
        double ymin,ymax;
        ymin=this.ymin;ymax=this.ymax;
        Pair pair;
        int[] idx;
        idx=LST.getSelectedIndices();
        pair=PF.getspec(idx[0]).getMinMaxRange(xmin,xmax);
        ymin=pair.y;
        ymax=pair.ey;
        for(int i=1;i<idx.length;i++){
            pair=PF.getspec(idx[i]).getMinMaxRange(xmin,xmax);
            ymin=Math.min(ymin,pair.y);
            ymax=Math.max(ymax,pair.ey);
        }
        setxyminmax(xmin,xmax,ymin,ymax);
    }
    
    /**
     * Empties the list from the end, so each index still refers to the same spectrum in LSTM and
     * in PF when it is removed. The label is read before delspec removes the spectrum.
     */
    public void closeAllSpec(){
        String label;
        for(int i=LSTM.getSize()-1;i>=0;i--){
             LSTM.remove(i);
             PF.delwrongx(i);
             PF.delwrongy(i);
             label=PF.getspeclabel(i); 
             PF.delspec(i);
             TA.append("   Spectrum "+label+" removed from list\n");
        }
    }
    
    /**
     * Needs a selection; then adds one new spectrum per selected row.
     */
    public void rebinsp(){
        int idx[];
        String label;
        idx=LST.getSelectedIndices();
        if(idx.length==0){
            println("ERROR: no spectra selected");
            return;
        }
        // setrebin reads the chosen radio button into option, which sets the label prefix. Each
        // result is added as a new spectrum, and the originals are kept.
        setrebin();
        switch(option){
            case 0: label="Rebinned ";
                    break;
            case 1: label="Average smoothed ";
                    break;
            case 2: label="Median smoothed ";
                    break;
          case 3: label="Gaussian smoothed ";
                    break;    
           default: label="Nothing done to ";
                    break;    
        }
        for(int j=0;j<idx.length;j++){
            // rebinsmooth returns a new spectrum, which is labelled with the action prefix and
            // appended with conversion code 0.
            Spectrum spec=PF.getspec(idx[j]).rebinsmooth(option,bw);
            spec.setLabel(label+PF.getspec(idx[j]).getLabel());
            String lbl=PF.addspec(spec);
            PF.addwrongx(0);
            PF.addwrongy(0);
            LSTM.addElement(lbl);
            
        }
        println("New rebinned spectra added to the list\n");
    }
    
    /**
     * Updates PF's log flags. If either axis is now logarithmic, the range is reapplied so
     * nonpositive bounds get repaired. The range is then read back from the fields that call has
     * just rewritten.
     */
    public void setlogxy(){
        lox=logx.isSelected();
        loy=logy.isSelected();
        PF.setlogxy(lox,loy);
        if(lox || loy)setxyminmax(xmin,xmax,ymin,ymax);
        setxyminmax();
        repinta();
        PF.repaint();
    }
    
    /**
     * Shows, stores and sends z, then moves the bar. When the position changes, the bar's handler
     * runs and calls setz again with the z derived from the bar.
     */
    public void setz(double z){    
        TFz.setText(fmt.Z(z));
        this.z=z;
        PF.setz(z); 
        // the scroll bar runs from izmax (z=0) down to 0 (z=pzmax)
        iz=(int)(z*(-1)*1000+izmax);
        SB.setValue(iz);
    }
    
    public void setz(){   
        try{
            z=Double.valueOf(TFz.getText());
            // A negative entry is taken as its absolute value, so -0.3 becomes 0.3. Text that does
            // not parse keeps the current z.
            if(z<0) z*=-1.;
        }
        catch(NumberFormatException e){
            z=z;
        }
        if(z<0 || z >pzmax) z=z;
        setz(z); 
    }
    
    /**
     * Parses TFb. Text that does not parse, a negative width and a width above pbwmax all give 0;
     * for example, 150 with the cap of 100 gives 0.
     */
    public void setbw(){
        int bw;
        try{
            bw=Integer.valueOf(TFb.getText());
        }
        catch(NumberFormatException e){
            bw=0;
        }
        if(bw<0 || bw>pbwmax) bw=0;
        setbw(bw);
    }
    
    /**
     * Does not clamp. setbw() and the bar handler keep the width within 0..100, and
     * writemultipleQDPfiles passes the width from its driver file as given.
     */
    public void setbw(int bw){
        TFb.setText(""+bw);
        PF.setbinwidth(bw);
        // the scroll bar runs inverted: value 100 means a bin width of 0
        SBb.setValue(bw*(-1)+100);
        this.bw=bw;
    }
    
    /**
     * Labels depend on their lines: AGN or galaxy labels stay on only while the matching lines are
     * on. The menu items are reset to match, so ticking a label on its own leaves it unticked.
     */
    public void setplotlines(){
        boolean plotagnlines=this.plotagnlines.isSelected();
        boolean plotgallines=this.plotgallines.isSelected();
        boolean plotatmlines=this.plotatmlines.isSelected();
        boolean plotagnlabels=this.plotagnlabels.isSelected() && this.plotagnlines.isSelected();
        boolean plotgallabels=this.plotgallabels.isSelected() && this.plotgallines.isSelected();
        this.plotagnlines.setState(plotagnlines);
        this.plotgallines.setState(plotgallines);
        this.plotatmlines.setState(plotatmlines);
        this.plotagnlabels.setState(plotagnlabels);
        this.plotgallabels.setState(plotgallabels);
        PF.setmaskbool(plotagnlines,plotgallines,plotagnlabels,plotgallabels,plotatmlines);
    }
    
    /**
     * Removes the selected rows from the highest index down, so each removal leaves the lower
     * indices still valid.
     */
    public void closefiles(){
        int idx[];
        String label;
        idx=LST.getSelectedIndices();
        for(int i=idx.length-1;i>=0;i--){
            PF.delwrongx(idx[i]);
            PF.delwrongy(idx[i]);
            label=PF.getspeclabel(idx[i]);  
            // The list row is removed only when PF reports the spectrum deleted.
            if(PF.delspec(idx[i])){
                LSTM.remove(idx[i]);
                TA.append("   Spectrum "+label+" removed from list\n");
            }
            else {
	        System.err.println("ERROR @closefiles.MenuFrame: couldn't delete "+label);
	        TA.append("  ERROR: couldn't remove spectrum "+label+"from list\n");
            }
        }
    }
    
    /**
     * Writes one selected spectrum in PF's own format through writeSpectrum. The file is chosen
     * first, so a wrong selection is only reported after the dialog.
     */
    public void savetofile(){
        int idx[];
        String specfile=getfilename();
        if(!specfile.equals("")){
            idx=LST.getSelectedIndices();
            if(idx.length!=1)println("ERROR: No or more than one spectra selected");
            else
                if(PF.getspec(idx[0]).writeSpectrum(specfile))println(" Spectrum written out successfully");
                else println("ERROR: Cannot write out spectrum");
        }
    }
    
    /**
     * Writes the whole plot state: PF's header, every spectrum and the masks. An empty path from a
     * cancelled chooser writes nothing.
     */
    public void writeQDPfile(){
        String specfile=getfilename();
        writeQDPfile(specfile);
    }
 
    /**
     * Needs exactly one selected spectrum. FITS and IO errors go to the Java logger, not the log
     * area.
     */
    public void writeFits(){
        String specfile=getfilenamefits();
        if(!specfile.equals("")){
            int idx[];
            idx=LST.getSelectedIndices();
            if(idx.length!=1)println("ERROR: No or more than one spectra selected");
            else{
                try {
                            writeFits(specfile);
                        } catch (FitsException ex) {
                            Logger.getLogger(MenuFrame.class.getName()).log(Level.SEVERE, null, ex);
                        } catch (IOException ex) {
                            Logger.getLogger(MenuFrame.class.getName()).log(Level.SEVERE, null, ex);
                        }
            }
        }
        else println("Error with the specfile");
    }
    
    /**
     * Writes the lowest selected spectrum as a two-column ASCII table extension, with values
     * narrowed to float. The names WAVELENGTH and FLUX and the units ANGSTROMS and FLAM are ones
     * that openfits accepts, so the file reads back without the column or unit dialogs.
     */
    public void writeFits(String specfile) throws FitsException, IOException{
        BufferedFile bf = null;
        if(!specfile.equals("")){
            println("Writing out FITS file to "+specfile+"\n");
            Fits fw = new Fits();
            float[] dataX=new float[PF.getspec(LST.getSelectedIndex()).n];
            float dataY[]=new float[PF.getspec(LST.getSelectedIndex()).n];
            for(int i=0;i<PF.getspec(LST.getSelectedIndex()).n;i++){
                dataX[i]=(float) PF.getspec(LST.getSelectedIndex()).x[i];
                dataY[i]=(float) PF.getspec(LST.getSelectedIndex()).y[i];
            }
            Object data[]={dataX,dataY};
            // A static switch of the FITS factory, so it also stays on for later makeHDU calls.
            FitsFactory.setUseAsciiTables(true);
            fw.addHDU(Fits.makeHDU(data));
            Header hdr = fw.getHDU(1).getHeader();
            Cursor iter = hdr.iterator();
            iter.setKey("TTYPE1");
            iter.add("TTYPE1", new HeaderCard("TTYPE1", "WAVELENGTH", "label for column 1"));
            iter.add("TUNIT1", new HeaderCard("TUNIT1", "ANGSTROMS", "Physical unit of the first column"));
            iter.add("TTYPE2", new HeaderCard("TTYPE2", "FLUX", "Label for column 2"));
            iter.add("TUNIT2", new HeaderCard("TUNIT2", "FLAM", "Physical unit of the second column"));
            iter.add("TDISP1", new HeaderCard("TDISP1", "G15.7", ""));
            iter.add("TDISP2", new HeaderCard("TDISP2", "G15.7", ""));
            // The file is opened read-write; getfilenamefits has already deleted any old file the
            // user agreed to replace.
            bf = new BufferedFile(specfile, "rw");
            fw.write(bf);
            bf.flush();
            bf.close();
        }
    }

    /**
     * Writes the selected spectrum as an image through writeIraf(String), and needs exactly one
     * selection.
     */
    public void writeIraf(){
        String specfile=getfilenamefits();       
        if(!specfile.equals("")){
            int idx[];
            idx=LST.getSelectedIndices();
            if(idx.length!=1)println("ERROR: No or more than one spectra selected");
            else {
                try {

                        try {
                            writeIraf(specfile);
                        } catch (IOException ex) {
                            Logger.getLogger(MenuFrame.class.getName()).log(Level.SEVERE, null, ex);
                        }
                } catch (FitsException ex) {
                    Logger.getLogger(MenuFrame.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        }
        else println("Error with specfile");
    }
    
    /**
     * Builds a 4-band IRAF-style image: band 0 holds the flux and band 3 holds the errors when
     * present; bands 1 and 2 stay zero. Wavelength is not stored per pixel. It is described as
     * CRVAL1 at pixel CRPIX1=1 plus CD1_1 per pixel.
     */
    public void writeIraf(String specfile) throws FitsException, IOException{
        // The array is sized from the lowest selected spectrum before the selection count is
        // checked.
        float [][][] data= new float[4][1][PF.getspec(LST.getSelectedIndex()).n];
        if(LST.getSelectedIndices().length==1){
            for(int i=0;i<data[0][0].length;i++){
                data[0][0][i]=(float) PF.getspec(LST.getSelectedIndex()).y[i];
                if(PF.getspec(LST.getSelectedIndex()).errory)data[3][0][i]=(float) PF.getspec(LST.getSelectedIndex()).ey[i];
            }
            float xmax=(float) PF.getspec(LST.getSelectedIndex()).xmax;
            float xmin=(float) PF.getspec(LST.getSelectedIndex()).xmin;
            float speclength=PF.getspec(LST.getSelectedIndex()).last;
            // CD is the X step per pixel: xmin=4000, xmax=5000 and last=1000 give CD=1. openiraf
            // rebuilds X as CRVAL1+CD1_1*(i-CRPIX1), which here is 4000+1*(i-1).
            float CD=(xmax-xmin)/speclength;
            // Uses the shared f field, replacing any reader object left in it.
            f = new Fits();
            f.addHDU(FitsFactory.HDUFactory(data));
            Header hdr = f.getHDU(0).getHeader();
            Cursor iter = hdr.iterator();
            iter.setKey("WAT0_001");
            // WAT1_001 ends in units=angstroms and BUNIT is erg/cm2/s/A, the two strings openiraf
            // treats as known, so a written file reads back without the unit dialog.
            iter.add("WAT0_001", new HeaderCard("WAT0_001", "system", ""));
            iter.setKey("WAT1_001");
            iter.add("WAT1_001", new HeaderCard("WAT1_001", "wtype=linear label=Wavelength units=angstroms", ""));
            iter.setKey("WAT2_001");
            iter.add("WAT2_001", new HeaderCard("WAT2_001", "wtype=linear", ""));
            iter.setKey("CTYPE1");
            iter.add("CTYPE1", new HeaderCard("CTYPE1", "LINEAR", ""));
            iter.setKey("CRVAL1");
            iter.add("CRVAL1", new HeaderCard("CRVAL1", xmin, ""));
            iter.setKey("CD1_1");
            iter.add("CD1_1", new HeaderCard("CD1_1", CD, ""));
            iter.setKey("CRPIX1");
            iter.add("CRPIX1", new HeaderCard("CRPIX1", 1, ""));
            iter.setKey("BUNIT");
            iter.add("BUNIT", new HeaderCard("BUNIT", "erg/cm2/s/A", ""));
            BufferedFile bf = new BufferedFile(specfile, "rw");
            f.write(bf);
            bf.close();
        }
        else if(LST.getSelectedIndices().length<1) println("No Spectra Selected");
        else println("More than one Spectra Selected");
    } 
    
    /**
     * Needs exactly one selection, then writes through writeVOtables(String).
     */
    public void writeVOtables(){
        String specfile=getfilenamexml();

        if(!specfile.equals("")){
            int idx[];
            idx=LST.getSelectedIndices();
            if(idx.length!=1)println("ERROR: No or more than one spectra selected");
            else writeVOtables(specfile);
        }
        else println("Error with specfile");
    }
    
    /**
     * Copies X, Y and, when the spectrum has them, the Y errors into columns with spectral utypes
     * and the units A and erg/s/cm2/A. openvotable finds these columns and accepts these units
     * without the unit dialog. A failed write is only logged.
     */
    public void writeVOtables(String specfile){
        double [] dataX=new double[PF.getspec(LST.getSelectedIndex()).n];
        double [] dataY=new double[PF.getspec(LST.getSelectedIndex()).n];
        double [] dataeY=new double[dataY.length];
        int[] indexC=new int[dataX.length];
        for(int i=0;i<PF.getspec(LST.getSelectedIndex()).n;i++){
            dataX[i]=PF.getspec(LST.getSelectedIndex()).x[i];
            dataY[i]=PF.getspec(LST.getSelectedIndex()).y[i];
            if(PF.getspec(LST.getSelectedIndex()).errory)dataeY[i]=PF.getspec(LST.getSelectedIndex()).ey[i];
        }
        for(int i=0;i<dataX.length;i++)indexC[i]=i;
        ColumnStarTable tableC;
        tableC=ColumnStarTable.makeTableWithRows(dataX.length);
        tableC.addColumn(ArrayColumn.makeColumn("X", dataX));
        tableC.addColumn(ArrayColumn.makeColumn("Y", dataY));
        tableC.getColumnInfo(1).setUtype("spec:Data.FluxAxis.Value");
        tableC.getColumnInfo(1).setUnitString("erg/s/cm2/A");
        tableC.getColumnInfo(0).setUtype("spec:Data.SpectralAxis.Value");
        tableC.getColumnInfo(0).setUnitString("A");
        if(PF.getspec(LST.getSelectedIndex()).errory){
            tableC.addColumn(ArrayColumn.makeColumn("ey", dataeY));
            tableC.getColumnInfo(2).setUtype("spec:Data.FluxAxis.Accuracy.StatErrHigh");
            tableC.getColumnInfo(2).setUnitString("erg/s/cm2/A");
        }
        StarTableOutput sto = new StarTableOutput();
        VOTableWriter voWriter;
        // TABLEDATA writes every value as an XML cell.
        voWriter = new VOTableWriter(DataFormat.TABLEDATA,true);
            try {
                voWriter.writeStarTable(tableC, specfile, sto);
            } catch (IOException ex) {
                Logger.getLogger(MenuFrame.class.getName()).log(Level.SEVERE, null, ex);
            }
    }

    public void writeQDPfile(String specfile){
    
        if(!specfile.equals("")){
            println("Writing out QDP file to "+specfile+"\n");
            String out="";
            out+=PF.getQDPheader();
            out+=PF.getQDPspectra();
            out+=PF.getQDPmasks();
            if(myFile.writeText(specfile,out))println(" QDP file written out successfully\n");
            else println("ERROR: Cannot write out QDP file\n");
        }
    }
    
    /**
     * Asks for the driver file that lists the QDP outputs with the Open chooser. Its path is kept
     * in the filename field and its folder in dir.
     */
    public void writemultipleQDPfiles(){
        println("\n\n#############################################");
        println("\n\n Starting writing of multiple QDP files");
        println("\nPlease, select ASCII file with data to be written to multiple QDP files\n\n");
        filename=getfilename2();
        if (filename == null) {
            println("ERROR: No file selected, try again\n");
            return;
        } 
        if (filename.equals("")) {
            println("ERROR: No file selected, try again\n");
            return;
        }
        // getfilename2 has set dir to the driver file's folder, and every spectrum and output name
        // in that file is taken relative to it.
        writemultipleQDPfiles(dir,filename);
    }

    /**
     * Batch writer driven by a text file. Each line holds a comma-separated list of spectrum
     * files, the output QDP name, a range mode, the bin width, z, and y or n for AGN lines, galaxy
     * lines, atmospheric lines, mask 1 and mask 2. For example, "a.txt,b.txt out.qdp minmax 5 0.1
     * y n n y n" reads two spectra, fits the plain range, rebins by 5, sets z=0.1, shows AGN
     * lines, labels and mask 1, and writes dir+out.qdp.
     */
    public void writemultipleQDPfiles(String dir,String filename){
        String datafile = filename;
        myFile file = new myFile();
        if (!file.open(datafile)) {
            System.err.println("ERROR @ MenuFrame.writemultipleQDPfiles: could not open "+datafile);
            println("\n\nERROR: File "+datafile+" could not be open for reading");
            return;
        }
        // Start from an empty list, rebin mode and every mask off, so each line sets its own
        // state.
        closeAllSpec();
        none.setSelected(false);
        rebin.setSelected(true);
        average.setSelected(false);
        median.setSelected(false);
        gauss.setSelected(false);
        // Masks are cleared in the menu, and setmasks then pushes that state to PF.
        for(int i=0;i<plotmasks.length;i++)plotmasks[i].setState(false);
        setmasks();
        String token=new String();
        while (file.fgets() > 0) {
            StringTokenizer strtoken = new StringTokenizer(file.getString().trim()," ");
            if(!strtoken.hasMoreTokens()) continue;
            token=strtoken.nextToken();
            println("\n\n###########\n");
            println(" Writing new QDP file from "+token+"\n\n");

            // Lines whose first token contains # are skipped after their heading is logged, and so
            // are lines with fewer than nine tokens after the first.
            if (token.indexOf('#') >= 0) continue;
            if (strtoken.countTokens() < 9) {println("ERROR: short line skipped\n"); continue;}
            StringTokenizer strnames = new StringTokenizer(token.trim(),",");
            int nfiles = strnames.countTokens();
            // Each file is opened from dir. Because the list was emptied, openfile selects the
            // first one, and the later ones are added to PF's selection by index.
            for (int i = 0; i < nfiles; i++) {
                String spfile = strnames.nextToken();
                String dirspfile=dir+spfile;
                openfile(dirspfile,spfile);
                if(i>0){
                    LST.setSelectedIndex(i);
                    PF.selspectrum(i);
                }
            }
            
            String QDPfile = dir+strtoken.nextToken();
            token=strtoken.nextToken();
            // minmax asks for the plain extent; any other word gives 4-sigma clipping with two
            // loops.
            if(token.equals("minmax"))setxyminmax(0,0);
            else setxyminmax(4,2);
            token=strtoken.nextToken();
            try{
                // A bad width becomes 0. setbw(int) then uses the value as given, without the
                // 0..pbwmax check that setbw() makes.
                bw=Integer.parseInt(token);}
            catch(NumberFormatException e){
                bw=0;
            }
            // setrebin reads the rebin button set above into option before the width is applied.
            setrebin();
            setbw(bw);
            token=strtoken.nextToken();
            try{
                // A bad z becomes 0. setz(double) does not take the absolute value the way setz()
                // does.
                z=Double.valueOf(token);}
            catch(NumberFormatException e){
                z=0;
            }
            setz(z);
            plotagnlines.setState(false);
            plotagnlabels.setState(false);
            plotgallines.setState(false);
            plotgallabels.setState(false);
            plotatmlines.setState(false);
            token=strtoken.nextToken();
            // Labels follow their lines: a y here turns on both the AGN lines and their labels.
            plotagnlines.setState(token.equalsIgnoreCase("y"));
            plotagnlabels.setState(plotagnlines.isSelected());
            token=strtoken.nextToken();
            plotgallines.setState(token.equalsIgnoreCase("y"));
            plotgallabels.setState(plotgallines.isSelected());
            token=strtoken.nextToken();
            plotatmlines.setState(token.equalsIgnoreCase("y"));
            setplotlines();
            // Mask items 1 and 2 are set from the last two tokens, which needs at least three
            // masks in PF.
            plotmasks[1].setState(false);
            plotmasks[2].setState(false);
            token=strtoken.nextToken();
            if(token.equalsIgnoreCase("y"))plotmasks[1].setState(true);
            token=strtoken.nextToken();
            if(token.equalsIgnoreCase("y"))plotmasks[2].setState(true);
            setmasks();
            PF.repaint();
            repinta();
            // Write the output with this line's state, then clear the list so the next line starts
            // empty.
            writeQDPfile(QDPfile);
            closeAllSpec();
        }
        if(!file.close())System.err.println("ERROR @ MenuFrame.writemultipleQDPfiles: could not close "+datafile);
        println("\n\n Finished writing of multiple QDP files\n");
        println("\n\n#############################################\n\n");
    }
    
    /**
     * Needs exactly two selected spectra. spec.joinspectra fills the new spectrum from both and
     * returns false when they do not overlap, in which case nothing is added.
     */
    public void joinspectra(){
        int idx[];
        idx=LST.getSelectedIndices();
        if(idx.length!=2){
            println("ERROR: more or less than two spectra selected");
            return;
        }
        Spectrum spec=new Spectrum(1);
        if(spec.joinspectra(PF.getspec(idx[0]),PF.getspec(idx[1]))){
            spec.setLabel("join "+PF.getspec(idx[0]).getLabel()+" "+PF.getspec(idx[1]).getLabel());
            String label=PF.addspec(spec);
            PF.addwrongx(0);
            PF.addwrongy(0);
            LSTM.addElement(label);
            println("New joined spectrum added to the list\n");
        }
        else println("ERROR: the two spectra do not overlap");
    }
    
    /**
     * Opens a weight dialog with one row per selected spectrum, each weight starting at 1. When
     * the user presses Coadd, aviso calls coaddspectra, which reads the weights back.
     */
    public void setcoaddspectra(){
        int idx[];
        idx=LST.getSelectedIndices();
        if(idx.length==0){
            println("ERROR: no spectra selected");
            return;
        }
        if(idx.length==1){
            println("ERROR: only one spectrum selected");
            return;
        }
        MDlabels=new String[idx.length];
        MDvalues=new double[idx.length];
        MDB=new String[1];
        MDB[0]="Coadd";
        for(int j=0;j<idx.length;j++){
            MDlabels[j]=PF.getspec(idx[j]).getLabel();
            MDvalues[j]=1.;
        }
        if(MD!=null)MD.dispose();
        MD=new myDialog(this,"Coadd window","Coadd","Please, write below the weights for coadding,\n they do not need to add to one",MDlabels,MDvalues,MDB);
        // The height grows by 28 per weight row: three spectra give 160+84 = 244.
        MD.setSize(350,160+28*idx.length);
        MD.addAvisoListener(this); 
        MD.setVisible(true);
    }
    
    /**
     * Opens the rescale dialog with A=1, B=0, C=1 and D=0, which leave X and Y unchanged until
     * edited; aviso calls rescxy when Rescale is pressed.
     */
    public void setrescxy(){
        int idx[];
        idx=LST.getSelectedIndices();
        if(idx.length==0){
            println("ERROR: no spectra selected");
            return;
        }
        MDlabels=new String[4];
        MDlabels[0]="A";
        MDlabels[1]="B";
        MDlabels[2]="C";
        MDlabels[3]="D";
        MDvalues=new double[4];
        MDvalues[0]=1;
        MDvalues[1]=0;
        MDvalues[2]=1;
        MDvalues[3]=0;
        MDB=new String[1];
        MDB[0]="Rescale";
        if(MD!=null)MD.dispose();
        MD=new myDialog(this,"Rescale window","Rescale","Please, write below the parameters for rescaling:\n X=A*x+B\nY=C*y+D\n",MDlabels,MDvalues,MDB);
        MD.setSize(350,272);
        MD.addAvisoListener(this); 
        MD.setVisible(true);
    }
    
    /**
     * These fit helpers pass straight through to PF.
     */
    public void setfit(int npars,double fitxmin,double fitxmax){
        PF.setfit(npars, fitxmin, fitxmax);
    }
    
    public void reinitfit(double fitxmin,double fitxmax){
        PF.reinitfit(fitxmin, fitxmax);
    }
    
    public void fit(){ 
        PF.fit();
    }
    
    public void plotfit(){
        PF.plotfit();
    }
    
    /**
     * Both mask files must be chosen. Cancelling the first dialog skips the second. The != tests
     * compare by reference against the "" that getfilename2 returns.
     */
    public void setQSOES0masks(){
        String ES0="";
        println("   Select the file with the mask to be convolved with NH");
        String QSO=getfilename2();
        println("      "+QSO);
        if(QSO!="") {
            println("   Select the file with the mask to be coadded");
            ES0=getfilename2();
            println("      "+ES0);
        }
        if(QSO!="" && ES0!="" && PF.setQSOES0masks(QSO, ES0))println("Masks for convolving set up\n");
        else println("Failed to open masks for convolving\n");
    }
    
    /**
     * PF's selection is rebuilt from the list: cleared, then each selected index added. PF.setnorm
     * runs only once the selection is complete.
     */
    public void setselectedspectra(){
        PF.unselspectra();
        int[] idx=LST.getSelectedIndices();
        for(int i=0;i<idx.length;i++)PF.selspectrum(idx[i]);
        PF.setnorm();
    }
    
    /**
     * Updates the first mask whose label matches str. If the mask is switched on but its data are
     * still null, they are loaded now, so a mask file is read only when it is first used.
     */
    public void setmasks(String str){
        int i=0;
        for(;i<PF.nmasks;i++){
            if(str.equals(PF.getmasklabel(i))){
                PF.setmaskstate(i, plotmasks[i].isSelected());
                if(PF.selectedmasks[i] && PF.masks[i]==null)PF.initmask(i);
                break;
            }
        }
    }
    
    /**
     * Same for every mask; used after the items were set in code rather than clicked.
     */
    public void setmasks(){
        for(int i=0;i<PF.nmasks;i++){
            PF.setmaskstate(i, plotmasks[i].isSelected());
            if(PF.selectedmasks[i] && PF.masks[i]==null)PF.initmask(i);
        }
    }
    
    /**
     * The local option starts at -1 and keeps that value when none is selected; the flag and the
     * code are then stored and sent to PF together.
     */
    public void setrebin(){
        boolean isnone=false;
         int option=-1;
        isnone=none.isSelected();
        if(!isnone){
            if(rebin.isSelected())option=0;
            else if(average.isSelected())option=1;
            else if(median.isSelected())option=2;
            else if(gauss.isSelected())option=3;
        }
        this.option=option;
        PF.setisnoneoption(isnone, option);
    }
    
    /**
     * Selected rows, which are also PF spectrum indices.
     */
    public int[] getidx(){
        return LST.getSelectedIndices();
    }
    
    /**
     * Disposes the dialogs that exist, lets PF clean up, then ends the program.
     */
    public void exit(){
        if(MFD!=null)MFD.dispose();
        if(MD!=null)MD.dispose();
        if(MDnh!=null)MDnh.dispose();
        PF.exit();
        dispose();
        System.exit(0);
    }
    
    /**
     * Called from aviso after the Coadd button. The weights are matched to the selected spectra by
     * position, so the selection should be the same as when setcoaddspectra built the dialog.
     * Spectrum.coadd builds the new spectrum, which is appended with code 0.
     */
    public void coaddspectra(){
        int idx[];
        idx=LST.getSelectedIndices();
        if(idx.length==0){
            println("ERROR: no spectra selected");
            return;
        }
        if(idx.length==1){
            println("ERROR: only one spectrum selected");
            return;
        }
        String label="Coadded ";
        Spectrum[] specs=new Spectrum[idx.length];
        MDvalues=MD.getValues();
        for(int j=0;j<idx.length;j++){
            specs[j]=PF.getspec(idx[j]);
            label+=PF.getspec(idx[j]).getLabel()+" ";
        }
        Spectrum spec=Spectrum.coadd(specs,MDvalues);
        spec.setLabel(label);
        label=PF.addspec(spec);
        PF.addwrongx(0);
        PF.addwrongy(0);
        LSTM.addElement(label);
        println("New coadded spectrum added to the list\n");
    }
    
    /**
     * Called from aviso after the Rescale button. Each selected spectrum gets a rescaled copy with
     * X=A*x+B and Y=C*y+D; for example, A=2 and B=0 turn x=1000 into 2000.
     */
    public void rescxy(){
        int idx[];
        idx=LST.getSelectedIndices();
        if(idx.length==0){
            println("ERROR: no spectra selected");
            return;
        }
        String label="Rescaled ";
        MDvalues=MD.getValues();
        double a=MDvalues[0];
        double b=MDvalues[1];
        double c=MDvalues[2];
        double d=MDvalues[3];
        for(int j=0;j<idx.length;j++){
            Spectrum spec=PF.getspec(idx[j]).rescxy(a, b, c, d);
            spec.setLabel(label+PF.getspec(idx[j]).getLabel());
            String lbl=PF.addspec(spec);
            PF.addwrongx(0);
            PF.addwrongy(0);
            LSTM.addElement(lbl);
        }
        println("New rescaled spectra added to the list\n");
    }
    
    /**
     * Reads the first value of the Galactic-Nh dialog into nhz0.
     */
    public void setnhz0MD(){
        MDnhvalues=MDnh.getValues();
        setnhz0(MDnhvalues[0]);
    }
    

    /**
     * Callback from the coadd and rescale dialogs. It compares the dialog's ID with "Coadd" and
     * "Rescale", the strings passed to the dialog's constructor, to choose the action.
     */
    public void aviso(){
        if(MD!=null){
            if(MD.ID=="Coadd")coaddspectra();
            else if(MD.ID=="Rescale")rescxy();
        }
        else if(MDnh!=null)setnhz0();
        PF.repaint();
        repinta();
    }
    
        
    /**
     * Callback from the QSO dialog. Who picks the value (0 for nh, 1 for fraction) and State the
     * direction (0 down, 1 up), with the same steps as the <, >, << and >> buttons; any other pair
     * re-reads the dialog's text fields. Every branch updates the main fields, the dialog's TF1
     * and TF2, and PF.
     */
    public void qsodl(){
        if(MD.Who==0 && MD.State==0){
            double nh=this.nh;
            double fraction=this.fraction;
            if(this.nh==0) nh=0;
            else{
                double dnh=Math.floor(Math.log(this.nh)/Math.log(10));
                if(dnh==(Math.log(this.nh)/Math.log(10)))dnh=dnh-1;
                nh=this.nh-Math.pow(10,dnh);
            }
            setnhfraction(nh,fraction);
            this.setnhfractiondl(nh,fraction);
            PF.repaint();
            repinta();
            MD.repaint();
        }
        else if(MD.Who==0 && MD.State==1){
            double nh=this.nh;
            double fraction=this.fraction;
            if(this.nh==0) nh=1e-2;
            else{
                double dnh=Math.floor(Math.log(this.nh)/Math.log(10));
                nh=this.nh+Math.pow(10,dnh);
            }
            setnhfraction(nh,fraction);
            this.setnhfractiondl(nh,fraction);
            PF.repaint();
            repinta();
            MD.repaint();
        }
        else if(MD.Who==1 && MD.State==0){
            double nh=this.nh;
            double fraction=this.fraction;
            fraction=fraction-0.1;
            setnhfraction(nh,fraction);
            this.setnhfractiondl(nh,fraction);
            PF.repaint();
            repinta();
            MD.repaint();
            
        }
        else if(MD.Who==1 && MD.State==1){
            double nh=this.nh;
            double fraction=this.fraction;
            fraction=fraction+0.1;
            setnhfraction(nh,fraction);
            this.setnhfractiondl(nh,fraction);
            PF.repaint();
            repinta();
            MD.repaint();
        }
        else{
          setnhfraction();
          this.setnhfractiondl();
          PF.repaint();
          repinta();
          MD.repaint();
        }
    } 
    
    /**
     * Same clamping as setnhfraction, but it writes the QSO dialog's fields instead of TFnh and
     * TFfraction.
     */
    public void setnhfractiondl(double nh,double fraction){
        if(nh<0) nh=0;
        if(fraction>1) fraction=1;
        if(fraction<0) fraction=0;
        MD.TF1.setText(fmt.Y(nh));
        MD.TF2.setText(fmt.Y(fraction));
        this.nh=nh;
        this.fraction=fraction;
        PF.setnhfraction(nh,fraction); 
 
    }
    
     /**
      * Parses the dialog's two fields; a field that fails to parse keeps the stored value.
      */
     public void setnhfractiondl(){    
        double nh,fraction;
        try{
            nh=Double.valueOf(MD.TF1.getText());
        }
        catch(NumberFormatException e){
            nh=this.nh;
        }
        try{
            fraction=Double.valueOf(MD.TF2.getText());
        }
        catch(NumberFormatException e){
            fraction=this.fraction;
        }
        setnhfractiondl(nh,fraction); 
    }
    
    
    /**
     * Reads the primary image as a spectrum. NAXIS1, BUNIT and WAT1_001 must be present, or it
     * returns false. X comes from the linear header keys, not from the data.
     */
    public boolean openiraf(String specfile) throws FitsException, IOException{
        int naxis;
        double crval1,cd1_1,crpix1;
        oldX=0;
        oldY=0;
        double[] yy,ey;
        double xx[];
        float [][][] img;
     
        boolean xknown=false;
        boolean yknown=false;
        String xKnownS=null;
        String yKnownS=null;
        f = new Fits(specfile);
        ImageHDU h = (ImageHDU)f.readHDU();
        Header hh = h.getHeader();
        Cursor iter = hh.iterator();
        iter.setKey("NAXIS1");
        // setKey followed by hasNext is used as the test that a keyword is present.
        if (!iter.hasNext())
            return false;
        iter.setKey("BUNIT");
        if (!iter.hasNext())
            return false;
        // Only erg/cm2/s/A counts as a known Y unit; anything else is shown in the unit dialog.
        if ("erg/cm2/s/A".equals(hh.getStringValue("BUNIT")))
            yknown=true;
        else yKnownS=hh.getStringValue("BUNIT");
        iter.setKey("WAT1_001");
        if (!iter.hasNext())
            return false;
        String units = hh.getStringValue("WAT1_001");
        // The unit is the text after the last '=': "wtype=linear label=Wavelength units=angstroms"
        // gives "angstroms".
        units = units.substring(units.lastIndexOf("=")+1);
        if ("angstroms".equals(units))
            xknown=true;
        else
            xKnownS=units;

        naxis = hh.getIntValue("NAXIS1");
        xx=new double[naxis];

        iter.setKey("CRVAL1");
        // Missing keys default to CRVAL1=0, CD1_1=1 and CRPIX1=0, which makes X the pixel number,
        // so the first two values are 1 and 2.
        crval1 = 0;
        if (iter.hasNext())
            crval1 = hh.getFloatValue("CRVAL1");
                                                                                
        iter.setKey("CD1_1");
        cd1_1=1;
        if (iter.hasNext())
            cd1_1=hh.getFloatValue("CD1_1");

        iter.setKey("CRPIX1");
        crpix1=0;
        if (iter.hasNext())
            crpix1=hh.getFloatValue("CRPIX1");

        // Pixel i, counting from 1, gets crval1+cd1_1*(i-crpix1). With 4000, 2 and 1, pixels 1 and
        // 2 give 4000 and 4002.
        for(int i=1;i<=naxis;i++)xx[i-1]=crval1+cd1_1*(i-crpix1);
        img=null;
        float [][][] imgaux0=null;
        float [][]imgaux1=null;
        float [] imgaux2=null;
        // The data may be 3-D, 2-D or 1-D, of any pixel type converted to float, so each cast is
        // tried in turn. Lower ranks are copied into a 1×1×n array.
        Object kernel=ArrayFuncs.convertArray(h.getKernel(),float.class);
        try {
            imgaux0 = (float [][][]) kernel;
        } catch (ClassCastException e) {
            try {
                imgaux1 = (float [][]) kernel;
            } catch (ClassCastException e1) {
                try{
                    imgaux2=(float [])kernel;
                } catch (ClassCastException e2) {

                println("format error");
                }
           }
        }
        // A 3-D image is used as it is, a 2-D image contributes its first row, and a 1-D image is
        // copied whole.
        if(imgaux0!=null)img=imgaux0;
        else if(imgaux1!=null){
            img=new float[1][1][imgaux1[0].length];
            for(int i=0;i<imgaux1[0].length;i++)img[0][0][i]=imgaux1[0][i];
        }
        else if(imgaux2!=null){
            img=new float[1][1][naxis];
            for(int i=0;i<naxis;i++)img[0][0][i]=imgaux2[i];
        }

        yy=new double[naxis];
        ey=new double[naxis];
        for(int i=0;i<img[0][0].length;i++){
            yy[i]=img[0][0][i];
            // the error band is only present in four-band images
            if(img.length>3)ey[i]=img[3][0][i];
        }
        // Ask for the unknown units; the modal dialog returns only after Accept has set oldX and
        // oldY.
        if(!xknown || !yknown){
            axisUnit(xknown,yknown,xKnownS,yKnownS);
        }
        // X is converted first, since changeUnitY divides by X values already converted.
        if(oldX!=0) xx=changeUnitX(xx);
        if(oldY!=0) yy=changeUnitY(xx,yy);
        // Record the codes so correctunit can undo them later; addfits then appends the spectrum
        // at the matching index.
        PF.addwrongx(oldX);
        PF.addwrongy(oldY);
        String label=PF.addfits(xx,yy,ey,specfile);
        LSTM.addElement(label);
        println("New spectrum read in from file "+specfile+"\n");
        if(LSTM.getSize()==1){
            LST.setSelectedIndex(0);
            setselectedspectra();
            setxyminmax(0,0);
        }
        return true;
    }
    
   
    /**
     * Reads a two-column table from extension 1, binary or ASCII. A file with no extension is
     * handed to openiraf. Any other extension type, or a column count other than 2, returns false.
     */
    public boolean openfits(String specfile) throws FitsException, IOException{ 
         f  = new Fits(specfile);
         int tableType=0;
         oldX=0;
         oldY=0;
         xColumn=0;
         yColumn=1;
         boolean xknown=false;
         boolean yknown=false;
         String xKnownS=null;
         String yKnownS=null;
         // f is closed here because openiraf opens the file again into a new Fits.
         if(f.getHDU(1)==null){
            f.close();
            if(openiraf(specfile))return true;
            else return false;
        }
         TableHDU tabU=(TableHDU)(f.getHDU(1));
         // XTENSION selects the reader: BINTABLE means a binary table, TABLE an ASCII one
         // (tableType 1).
         if(tabU.getHeader().getStringValue("XTENSION").equals("BINTABLE")){
             try {
                 tab=(BinaryTableHDU)f.getHDU(1);
                } catch (IOException ex) {
                    return false;
                }
         }
         else{  
            if(tabU.getHeader().getStringValue("XTENSION").equals("TABLE")){
                tableType=1;
                try {
                    tabA=(AsciiTableHDU)(f.getHDU(1));
                   } catch (IOException e) {
                        return false;
                   }    
            }
            else return false;
         }
         double [] xx, yy;
         if(tableType==0){
            // Only tables with exactly two columns are accepted.
            if(tab.getHeader().getIntValue("TFIELDS")==0)return false;
            else{
                if(tab.getHeader().getIntValue("TFIELDS")!=2) return false;
            }
            // When the columns are not named WAVELENGTH and FLUX, the modal jDialog2 asks which
            // column is X and which is Y.
            if("WAVELENGTH".equals(tab.getHeader().getStringValue("TTYPE1")) && "FLUX".equals(tab.getHeader().getStringValue("TTYPE2"))){

            }
            else{
                // Both choosers list TTYPE1 then TTYPE2, so index 0 is the first column and index
                // 1 the second, matching the getColumn indices used below.
                colFitsXM.removeAllElements();
                colFitsYM.removeAllElements();
                colFitsXM.addElement(tab.getHeader().getStringValue("TTYPE1"));
                colFitsXM.addElement(tab.getHeader().getStringValue("TTYPE2"));
                colFitsYM.addElement(tab.getHeader().getStringValue("TTYPE1"));
                colFitsYM.addElement(tab.getHeader().getStringValue("TTYPE2"));
                jDialog2.setVisible(true);
            }
            // X counts as known with A or ANGSTROMS, and Y with erg/s/cm2/A or FLAM; anything else
            // goes to the unit dialog.
            if("A".equals(tab.getHeader().getStringValue("TUNIT1")) || "ANGSTROMS".equals(tab.getHeader().getStringValue("TUNIT1")))xknown=true;   
            if("erg/s/cm2/A".equals(tab.getHeader().getStringValue("TUNIT2")) || "FLAM".equals(tab.getHeader().getStringValue("TUNIT2")))yknown=true;
            if(!xknown) xKnownS=tab.getHeader().getStringValue("TUNIT1");
            if(!yknown) yKnownS=tab.getHeader().getStringValue("TUNIT2");
            if(!xknown || !yknown){
                axisUnit(xknown,yknown,xKnownS,yKnownS);
            }
            ColumnTable t=(ColumnTable)(tab.getKernel());
            int naxis=tab.getHeader().getIntValue("NAXIS2");
            xx=new double[naxis];
            yy=new double[naxis];
            // The chosen columns must hold 4-byte floats for these casts to succeed.
            float[] xxA=(float [])(t.getColumn(xColumn));
            float[] yyA=(float [])(t.getColumn(yColumn));
            for(int i=0;i<xxA.length;i++){
                xx[i]=xxA[i];
                yy[i]=yyA[i];
            }
            if(oldX!=0) xx=changeUnitX(xx);
            if(oldY!=0) yy=changeUnitY(xx,yy);
        }
        else{
            if(tabA.getHeader().getIntValue("TFIELDS")==0)return false;
            else{
                if(tabA.getHeader().getIntValue("TFIELDS")!=2) return false;
            }
            if("WAVELENGTH".equals(tabA.getHeader().getStringValue("TTYPE1")) && "FLUX".equals(tabA.getHeader().getStringValue("TTYPE2"))){
                
            }
            else{
                colFitsXM.removeAllElements();
                colFitsYM.removeAllElements();
                colFitsXM.addElement(tabA.getHeader().getStringValue("TTYPE1"));
                colFitsXM.addElement(tabA.getHeader().getStringValue("TTYPE2"));
                colFitsYM.addElement(tabA.getHeader().getStringValue("TTYPE1"));
                colFitsYM.addElement(tabA.getHeader().getStringValue("TTYPE2"));
                jDialog2.setVisible(true);
            }
            // The ASCII branch accepts only ANGSTROMS for X, so A is sent to the unit dialog here.
            if("ANGSTROMS".equals(tabA.getHeader().getStringValue("TUNIT1")))xknown=true;
            if("erg/s/cm2/A".equals(tabA.getHeader().getStringValue("TUNIT2")) || "FLAM".equals(tabA.getHeader().getStringValue("TUNIT2")))yknown=true;
             if(!xknown) xKnownS=tabA.getHeader().getStringValue("TUNIT1");
            if(!yknown) yKnownS=tabA.getHeader().getStringValue("TUNIT2");
            if(!xknown || !yknown){
                axisUnit(xknown,yknown,xKnownS,yKnownS);
            }
            int naxis=tabA.getHeader().getIntValue("NAXIS2");
            xx=new double[naxis];
            yy=new double[naxis];
            float[] xxA=(float [])(tabA.getColumn(xColumn));
            float[] yyA=(float [])(tabA.getColumn(yColumn));
            for(int i=0;i<xxA.length;i++){
                xx[i]=xxA[i];
                yy[i]=yyA[i];
            }
            if(oldX!=0) xx=changeUnitX(xx);
            if(oldY!=0) yy=changeUnitY(xx,yy);
          
        }
         // The codes are recorded before addfits, as in openiraf.
         PF.addwrongx(oldX);
         PF.addwrongy(oldY);
         String label=PF.addfits(xx, yy, specfile);
         LSTM.addElement(label);
         println("New spectrum read in from file "+specfile+"\n");
         if(LSTM.getSize()==1){
             LST.setSelectedIndex(0);
             setselectedspectra();
             setxyminmax(0,0);
         }
         
         return true;
    }
    
    /**
     * Reads a VOTable spectrum. Without both a spectral column and a flux column it returns false.
     * The error column is optional, and without it the errors stay at 0.
     */
    public boolean openvotable(String specfile) throws TableFormatException, IOException{
        oldX=0;
        oldY=0;
        StarTableFactory factory = new StarTableFactory();
        table = factory.makeStarTable(specfile, "votable");
        // The arrays are sized from getRowCount, so the table must report its row count.
        double []xx=new double[(int)table.getRowCount()];
        double []yy=new double[(int)table.getRowCount()];
        double []ey=new double[(int)table.getRowCount()];
        int xcolumn=-1;
        int ycolumn=-1;
        int eycolumn=-1;
        int nCol=table.getColumnCount();
        for(int i=0;i<nCol;i++){
            ColumnInfo ColInfo=table.getColumnInfo(i);
            // Utypes are matched with or without the spec: prefix; when several columns match, the
            // last one wins.
            if("spec:Data.FluxAxis.Value".equals(ColInfo.getUtype()) || "Data.FluxAxis.Value".equals(ColInfo.getUtype()))ycolumn=i;
            if("spec:Data.SpectralAxis.Value".equals(ColInfo.getUtype()) || "Data.SpectralAxis.Value".equals(ColInfo.getUtype()))xcolumn=i;
            if("spec:Data.FluxAxis.Accuracy.StatErrHigh".equals(ColInfo.getUtype()) || "Data.FluxAxis.Accuracy.StatErrHigh".equals(ColInfo.getUtype()))eycolumn=i;
        }
        if(xcolumn==-1 || ycolumn==-1)return false;
        boolean xknown=false;
        boolean yknown=false;
        String xKnownS=null;
        String yKnownS=null;
        RowSequence rseq=table.getRowSequence();
        int i=0;
        while(rseq.next()){
            Object[] row=rseq.getRow();
            // Cells are read as Number and narrowed through floatValue, so double columns lose
            // precision.
            Number aux=((Number)row[xcolumn]);
            Number auxy=((Number)row[ycolumn]);
            Number auxey=auxy;
            xx[i]=aux.floatValue();
            yy[i]=auxy.floatValue();
            if(eycolumn!=-1){
               auxey=((Number)row[eycolumn]);
               ey[i]=auxey.floatValue();
            }
            i++;
        }
        ColumnInfo ColInfoX=table.getColumnInfo(xcolumn);
        // The known units are A for X and erg/s/cm2/A for Y, the same ones writeVOtables writes.
        if("A".equals(ColInfoX.getUnitString()))xknown=true;
        else xKnownS=ColInfoX.getUnitString();
        ColumnInfo ColInfoY=table.getColumnInfo(ycolumn);
        if("erg/s/cm2/A".equals(ColInfoY.getUnitString()))yknown=true;
        else yKnownS=ColInfoY.getUnitString();
        // Called even when both units are known; axisUnit then shows nothing and returns false.
        axisUnit(xknown,yknown,xKnownS,yKnownS);
        if(oldX!=0) xx=changeUnitX(xx);
        if(oldY!=0) yy=changeUnitY(xx,yy);
        PF.addwrongx(oldX);
        PF.addwrongy(oldY);
        if(eycolumn==-1)for(int j=0;j<ey.length;j++)ey[j]=0.0;
        String label=PF.addfits(xx,yy,ey,specfile);
        LSTM.addElement(label);
        println("New spectrum read in from file "+specfile+"\n");
        if(LSTM.getSize()==1){
            LST.setSelectedIndex(0);
            setselectedspectra();
            setxyminmax(0,0);
        }
        return true;
    }
    
    /**
     * Shows the modal unit dialog when at least one axis unit is unknown, showing the unit text
     * found in the file and enabling only the lists for unknown axes. jButton6 therefore leaves
     * the other code at 0. Returns true when the dialog was shown, and it returns only after the
     * user accepts.
     */
    public boolean axisUnit(boolean xknown,boolean yknown,String xKnownS,String yKnownS){
        if(xknown==false && yknown==false){
                textx.setText("X Axis Unit Unknown: ");
                unitxaxis.setText(xKnownS);
                texty.setText("Y Axis Unit Unknown: ");
                unityaxis.setText(yKnownS);
                listXAxis.setEnabled(true);
                listYAxis.setEnabled(true);
                jDialog1.setVisible(true);
                return true;
        }
        if(xknown==false && yknown==true){
            textx.setText("X Axis Unit Unknown: ");
            unitxaxis.setText(xKnownS);
            texty.setText(" ");
            unityaxis.setText(" ");
            listXAxis.setEnabled(true);
            listYAxis.setEnabled(false);
            jDialog1.setVisible(true);
            return true;
        }
        if(xknown==true && yknown==false){
            textx.setText(" ");
            unitxaxis.setText(" ");
            texty.setText("Y Axis Unit Unknown: ");
            unityaxis.setText(yKnownS);
            listXAxis.setEnabled(false);
            listYAxis.setEnabled(true);
            jDialog1.setVisible(true);
            return true;
        }
        return false;
    }
    
    /**
     * Converts X values in place (the same array is returned), with codes in listXAxis order. Code
     * 1 multiplies by 10 (500 becomes 5000), code 2 by 1e4, and code 3 gives 12.4/x (1 becomes
     * 12.4). Codes 4 to 6 take reciprocals over 3e18, 3e12 and 3e9, so 3e15 under code 4 becomes
     * 1000. Reciprocal codes reverse the order of the values, and code 0 leaves X as it is.
     */
    public double[] changeUnitX(double[] xx){
        //Angstrom, Nanometer, Micrometer, KeV, Hz, MHz, Ghz
        if (oldX==1) {
            for (int i=0; i<xx.length; i++) {
		xx[i]=xx[i]*10.;
            }
        } else if (oldX==2) {
	    for (int i=0; i<xx.length; i++) xx[i]=xx[i]*1.0e+4;
        } else if (oldX==3) {
	    for (int i=0; i<xx.length; i++) xx[i]=12.4/xx[i];
        } else if (oldX==4) {
            for (int i=0;i<xx.length;i++) xx[i]=3.0000e+18/xx[i];
        } else if (oldX==5) {
            for (int i=0;i<xx.length;i++) xx[i]=3.0000e+12/xx[i];
        } else if (oldX==6) {
            for (int i=0;i<xx.length;i++) xx[i]=3.0000e+9/xx[i];
        }
        return xx;
    }
    
    /**
     * Converts Y in place using X values already converted by changeUnitX, which callers run
     * first. Codes follow listYAxis: code 4 multiplies by 100, code 9 divides by x (y=5000 at
     * x=1000 gives 5), and code 2 gives y*3e18/x/x, so 1e-26 at x=1000 becomes 3e-14. Codes
     * without a branch leave Y unchanged.
     */
    public double[] changeUnitY(double[] xx, double[] yy){
        //erg/s/cm2/A 0
        //phot/s/cm2/A 1
        //erg/s/cm2/Hz 2
        //phot/s/cm2/Hz 3
        //W/m2/nm 4
        //Jy 5
        //mJy 6
        //uJy 7
        //Jy-Hz - 8
        //erg/s/cm2 - 9
        //ABMAG - 10
        if (oldY==1) {
            for (int i=0; i<yy.length; i++) yy[i]=yy[i]*1.986e-08/xx[i];
        } else if (oldY==2) {
            for (int i=0; i<yy.length; i++) yy[i]=yy[i]*3.0000e+18/xx[i]/xx[i];
        } else if (oldY==3) {
            for (int i=0; i<yy.length; i++) yy[i]=yy[i]*1.986e-08/xx[i]/xx[i]/xx[i];
        } else if (oldY==4) {
            for (int i=0; i<yy.length; i++) yy[i]=yy[i]*1.0e+2;
        } else if (oldY==5) {
            for (int i=0; i<yy.length; i++) yy[i]=yy[i]*(3.0000e+18*1e-23)/xx[i]/xx[i];
        } else if (oldY==6) {
            for (int i=0; i<yy.length; i++) yy[i]=yy[i]*(3.0000e+18*1e-26)/xx[i]/xx[i];
        } else if (oldY==7) {//uJy
            for (int i=0; i<yy.length; i++) yy[i]=yy[i]*3e-11/xx[i]/xx[i];
        } else if (oldY==8) {
            for (int i=0; i<yy.length; i++) yy[i]=yy[i]*1e-23/xx[i];
        } else if (oldY==9) {
            for (int i=0; i<yy.length; i++) yy[i]=yy[i]/xx[i];
        }
        return yy;
    }
    
        /**
         * Undoes a stored unit conversion on the selected spectrum, applying the inverse of
         * changeUnitX and changeUnitY to every point, the last included. Y is undone first, because
         * changeUnitY divided by the x already in the base unit.
         */
        public void correctunit(int wrong[]){
        // Works on the lowest selected index; jMenuItem17 calls it only when exactly one row is
        // selected.
        Spectrum spectro=PF.getspec(LST.getSelectedIndex());
        //erg/s/cm2/A 0
        //phot/s/cm2/A 1
        //erg/s/cm2/Hz 2
        //phot/s/cm2/Hz 3
        //W/m2/nm 4
        //Jy 5
        //mJy 6
        //uJy 7
        //Jy-Hz - 8
        //erg/s/cm2 - 9
        //ABMAG - 10
    int ymink=0;
    int ymaxk=0;
    // Y is multiplied back by the powers of X and the constants that changeUnitY divided by, using
    // X still in the converted unit. Under code 9, y=5 at x=1000 returns to 5000.
    switch(wrong[1]){
           case 1: for(int i=0;i<=spectro.last;i++){
                         spectro.y[i]=spectro.x[i]*spectro.y[i]/1.986e-08;
                         if(spectro.errory)spectro.ey[i]=spectro.x[i]*spectro.ey[i]/1.986e-08;
                        }
                    // The stored extremes are rescaled with the X value at the index that getyk
                    // returns for each, so they move with the data.
                    ymink=spectro.getyk(spectro.ymin);  ymaxk=spectro.getyk(spectro.ymax);
                    spectro.ymax=spectro.x[ymaxk]*spectro.ymax/1.986e-08;
                    spectro.ymin=spectro.x[ymink]*spectro.ymin/1.986e-08;
                    break;
           case 2: for(int i=0;i<=spectro.last;i++){
                         spectro.y[i]=spectro.x[i]*spectro.x[i]*spectro.y[i]/3.0000e+18;
                         if(spectro.errory)spectro.ey[i]=spectro.x[i]*spectro.x[i]*spectro.ey[i]/3.0000e+18;
                   }
                    ymink=spectro.getyk(spectro.ymin);  ymaxk=spectro.getyk(spectro.ymax);
                    spectro.ymax=spectro.x[ymaxk]*spectro.x[ymaxk]*spectro.ymax/3.0000e+18;
                    spectro.ymin=spectro.x[ymink]*spectro.x[ymink]*spectro.ymin/3.0000e+18;
                   break;
            case 3: for(int i=0;i<=spectro.last;i++){
                         spectro.y[i]=spectro.x[i]*spectro.x[i]*spectro.x[i]*spectro.y[i]/1.986e-08;
                         if(spectro.errory)spectro.ey[i]=spectro.x[i]*spectro.x[i]*spectro.x[i]*spectro.ey[i]/1.986e-08;
                        }
                    ymink=spectro.getyk(spectro.ymin);  ymaxk=spectro.getyk(spectro.ymax);
                    spectro.ymax=spectro.x[ymaxk]*spectro.x[ymaxk]*spectro.x[ymaxk]*spectro.ymax/1.986e-08;
                    spectro.ymin=spectro.x[ymink]*spectro.x[ymink]*spectro.x[ymink]*spectro.ymin/1.986e-08;
                    break;
            case 4: for(int i=0;i<=spectro.last;i++){
                         spectro.y[i]=spectro.y[i]/1.0e+2;
                         if(spectro.errory)spectro.ey[i]=spectro.ey[i]/1.0e+2;
                         }
                    spectro.ymax=spectro.ymax/1.0e+2;
                    spectro.ymin=spectro.ymin/1.0e+2;
                    break;
            case 5: for(int i=0;i<=spectro.last;i++){
                         spectro.y[i]=spectro.x[i]*spectro.x[i]*spectro.y[i]/(3.0000e+18*1e-23);
                         if(spectro.errory)spectro.ey[i]=spectro.x[i]*spectro.x[i]*spectro.ey[i]/(3.0000e+18*1e-23);
                   }
                    ymink=spectro.getyk(spectro.ymin);  ymaxk=spectro.getyk(spectro.ymax);
                    spectro.ymax=spectro.x[ymaxk]*spectro.x[ymaxk]*spectro.ymax/(3.0000e+18*1e-23);
                    spectro.ymin=spectro.x[ymink]*spectro.x[ymink]*spectro.ymin/(3.0000e+18*1e-23);
                    break;
            case 6: for(int i=0;i<=spectro.last;i++){
                         spectro.y[i]=spectro.x[i]*spectro.x[i]*spectro.y[i]/(3.0000e+18*1e-26);
                         if(spectro.errory)spectro.ey[i]=spectro.x[i]*spectro.x[i]*spectro.ey[i]/(3.0000e+18*1e-26);
                   }
                    ymink=spectro.getyk(spectro.ymin);  ymaxk=spectro.getyk(spectro.ymax);
                    spectro.ymax=spectro.x[ymaxk]*spectro.x[ymaxk]*spectro.ymax/(3.0000e+18*1e-26);
                    spectro.ymin=spectro.x[ymink]*spectro.x[ymink]*spectro.ymin/(3.0000e+18*1e-26);
                    break;
            case 7: for(int i=0;i<=spectro.last;i++){
                         spectro.y[i]=spectro.x[i]*spectro.x[i]*spectro.y[i]/3e-11;
                         if(spectro.errory)spectro.ey[i]=spectro.x[i]*spectro.x[i]*spectro.ey[i]/3e-11;
                   }
                    ymink=spectro.getyk(spectro.ymin);  ymaxk=spectro.getyk(spectro.ymax);
                    spectro.ymax=spectro.x[ymaxk]*spectro.x[ymaxk]*spectro.ymax/3e-11;
                    spectro.ymin=spectro.x[ymink]*spectro.x[ymink]*spectro.ymin/3e-11;
                    break;
            case 8: for(int i=0;i<=spectro.last;i++){
                         spectro.y[i]=spectro.x[i]*spectro.y[i]/1e-23;
                         if(spectro.errory)spectro.ey[i]=spectro.x[i]*spectro.ey[i]/1e-23;
                   }
                    ymink=spectro.getyk(spectro.ymin);  ymaxk=spectro.getyk(spectro.ymax);
                    spectro.ymax=spectro.x[ymaxk]*spectro.ymax/1e-23;
                    spectro.ymin=spectro.x[ymink]*spectro.ymin/1e-23;
                    break;
            case 9: for(int i=0;i<=spectro.last;i++){
                         spectro.y[i]=spectro.x[i]*spectro.y[i];
                         if(spectro.errory)spectro.ey[i]=spectro.x[i]*spectro.ey[i];
                   }
                    ymink=spectro.getyk(spectro.ymin);  ymaxk=spectro.getyk(spectro.ymax);
                    spectro.ymax=spectro.x[ymaxk]*spectro.ymax;
                    spectro.ymin=spectro.x[ymink]*spectro.ymin;
                    break;
            default:  break;
        }
        // xmax is saved because the reciprocal cases overwrite it before they compute xmin.
        double oldxmax=spectro.xmax;
        // Codes 1 and 2 divide back, so 5000 becomes 500 under code 1. Codes 3 to 5 and the
        // default branch, which serves code 6, take reciprocals again and swap the extremes:
        // xmin=1000 and xmax=2000 under code 4 become xmin=1.5e15 and xmax=3e15. Code 0 leaves X
        // as it is.
        switch(wrong[0]){
            case 0: 
                break;
           case 1: for(int i=0;i<=spectro.last;i++){
                    spectro.x[i]=spectro.x[i]/10;
                    if(spectro.errorx)spectro.ex[i]=spectro.ex[i]/10;
                   }
                   spectro.xmax=spectro.xmax/10;
                   spectro.xmin=spectro.xmin/10;
                   break; 
            case 2: for(int i=0;i<=spectro.last;i++){
                    spectro.x[i]=spectro.x[i]/(1.0e+4);
                    if(spectro.errorx)spectro.ex[i]=spectro.ex[i]/(1.0e+4);
                   }
                   spectro.xmax=spectro.xmax/(1.0e+4);
                   spectro.xmin=spectro.xmin/(1.0e+4);
                   break; 
            case 3: for(int i=0;i<=spectro.last;i++){
                    spectro.x[i]=12.4/spectro.x[i];
                    if(spectro.errorx)spectro.ex[i]=12.4/spectro.ex[i];
                   }
                   spectro.xmax=12.4/spectro.xmin;
                   spectro.xmin=12.4/oldxmax;
                   break;
            case 4: for(int i=0;i<=spectro.last;i++){
                    spectro.x[i]=3.0000e+18/spectro.x[i];
                    if(spectro.errorx)spectro.ex[i]=3.0000e+18/spectro.ex[i];
                   }
                   spectro.xmax=3.0000e+18/spectro.xmin;
                   spectro.xmin=3.0000e+18/oldxmax;
                   break; 
            case 5: for(int i=0;i<=spectro.last;i++){
                    spectro.x[i]=3.0000e+12/spectro.x[i];
                    if(spectro.errorx)spectro.ex[i]=3.0000e+12/spectro.ex[i];
                   }
                   spectro.xmax=3.0000e+12/spectro.xmin;
                   spectro.xmin=3.0000e+12/oldxmax;
                   break;
           default: for(int i=0;i<=spectro.last;i++){
                    spectro.x[i]=3.0000e+09/spectro.x[i];
                    if(spectro.errorx)spectro.ex[i]=3.0000e+09/spectro.ex[i];
                   }
                   spectro.xmax=3.0000e+09/spectro.xmin;
                   spectro.xmin=3.0000e+09/oldxmax;                 
                   break;  
        }   
   }

    /**
     * Groups the five smoothing radio buttons.
     */
    private ButtonGroup CBG;
    /**
     * One chooser shared by every open and save helper; each helper sets its title before showing
     * it.
     */
    private JFileChooser FC;
    /**
     * Spectrum list; row indices equal PF spectrum indices.
     */
    public JList LST;
    private JMenuItem LogMenu;
    private JTextField NHz0;
    /**
     * Redshift bar, from 0 to izmax, inverted.
     */
    public JScrollBar SB;
    /**
     * Bin width bar, from 0 to 100, inverted.
     */
    public JScrollBar SBb;
    /**
     * Log area inside jFrame1; println, closeAllSpec and closefiles append to it.
     */
    public JTextArea TA;
    public JTextField TFb;
    public JTextField TFfraction;
    public JTextField TFnh;
    private JTextField TFnhint;
    public JTextField TFnormfactor;
    public JTextField TFxmax;
    public JTextField TFxmin;
    public JTextField TFymax;
    public JTextField TFymin;
    public JTextField TFz;
    public JRadioButton average;
    private JMenu axis;
    private JMenuItem axisMenu;
    private JMenuItem close;
    /**
     * Column choosers of jDialog2; their indices become xColumn and yColumn.
     */
    private JComboBox colFitsX;
    private JComboBox colFitsY;
    private JMenuItem exit;
    private JMenu file;
    private JCheckBoxMenuItem fiterror;
    public JRadioButton gauss;
    private JMenu help;
    public JButton jButton1;
    public JButton jButton2;
    public JButton jButton3;
    public JButton jButton4;
    private JButton jButton5;
    private JButton jButton6;
    private JButton jButton7;
    /**
     * Modal unit dialog used by axisUnit and by the unit tool.
     */
    private JDialog jDialog1;
    /**
     * Modal FITS column dialog.
     */
    private JDialog jDialog2;
    /**
     * Log window.
     */
    private JFrame jFrame1;
    /**
     * Axis settings window.
     */
    private JFrame jFrame2;
    private JLabel jLabel1;
    private JLabel jLabel10;
    private JLabel jLabel11;
    private JLabel jLabel12;
    private JLabel jLabel13;
    private JLabel jLabel14;
    private JLabel jLabel15;
    private JLabel jLabel16;
    private JLabel jLabel17;
    private JLabel jLabel18;
    private JLabel jLabel19;
    private JLabel jLabel2;
    private JLabel jLabel20;
    private JLabel jLabel21;
    private JLabel jLabel22;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JLabel jLabel8;
    private JLabel jLabel9;
    /**
     * Display-unit lists of the axis window.
     */
    private JList jList1;
    private JList jList2;
    private JMenu jMenu1;
    private JMenuBar jMenuBar1;
    private JMenuItem jMenuItem1;
    private JMenuItem jMenuItem10;
    private JMenuItem jMenuItem11;
    private JMenuItem jMenuItem12;
    private JMenuItem jMenuItem13;
    private JMenuItem jMenuItem14;
    private JMenuItem jMenuItem15;
    private JMenuItem jMenuItem16;
    private JMenuItem jMenuItem17;
    private JMenuItem jMenuItem18;
    private JMenuItem jMenuItem2;
    private JMenuItem jMenuItem3;
    private JMenuItem jMenuItem4;
    private JMenuItem jMenuItem5;
    private JMenuItem jMenuItem6;
    private JMenuItem jMenuItem7;
    private JMenuItem jMenuItem8;
    private JMenuItem jMenuItem9;
    private JPanel jPanel1;
    private JPanel jPanel10;
    private JPanel jPanel11;
    private JPanel jPanel12;
    private JPanel jPanel13;
    private JPanel jPanel14;
    private JPanel jPanel15;
    private JPanel jPanel16;
    private JPanel jPanel17;
    private JPanel jPanel18;
    private JPanel jPanel2;
    private JPanel jPanel3;
    private JPanel jPanel4;
    private JPanel jPanel5;
    private JPanel jPanel6;
    private JPanel jPanel7;
    private JPanel jPanel8;
    private JPanel jPanel9;
    private JScrollPane jScrollPane1;
    private JScrollPane jScrollPane2;
    private JScrollPane jScrollPane3;
    private JScrollPane jScrollPane4;
    private JScrollPane jScrollPane5;
    private JScrollPane jScrollPane6;
    private JPopupMenu.Separator jSeparator1;
    private JSeparator jSeparator10;
    private JPopupMenu.Separator jSeparator2;
    private JPopupMenu.Separator jSeparator3;
    private JPopupMenu.Separator jSeparator4;
    private JPopupMenu.Separator jSeparator5;
    private JPopupMenu.Separator jSeparator6;
    private JPopupMenu.Separator jSeparator7;
    private JPopupMenu.Separator jSeparator8;
    private JPopupMenu.Separator jSeparator9;
    /**
     * Unit lists of jDialog1; a list is disabled when its axis unit is already known.
     */
    private JList listXAxis;
    private JList listYAxis;
    /**
     * Log-axis switches, copied into lox and loy by setlogxy.
     */
    private JCheckBox logx;
    private JCheckBox logy;
    private JMenu masks;
    public JRadioButton median;
    public JRadioButton none;
    private JMenuItem open;
    /**
     * Line and label items, read together by setplotlines.
     */
    private JCheckBoxMenuItem plotagnlabels;
    private JCheckBoxMenuItem plotagnlines;
    private JCheckBoxMenuItem plotatmlines;
    private JCheckBoxMenuItem plotgallabels;
    private JCheckBoxMenuItem plotgallines;
    private JMenuItem readOwnMask;
    public JRadioButton rebin;
    private JMenuItem save;
    /**
     * Labels in jDialog1 that show the unit text found in the file.
     */
    private JLabel textx;
    private JLabel texty;
    private JMenu tools;
    private JLabel unitxaxis;
    private JLabel unityaxis;
    private JMenuItem writeMulQDP;
    private JMenuItem writeQDP;
}
