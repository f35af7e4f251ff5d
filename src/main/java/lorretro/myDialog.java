package lorretro;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Event;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

import myIO.myFile;

/**
 * Non-modal AWT dialog used as a text window, a QSO control panel, or a form with text fields and
 * buttons.
 */
public class myDialog extends Dialog implements ActionListener
{
  //constructors
  public myDialog(Frame parent, String title){
    super(parent, title, false);
    addWindowListener(new java.awt.event.WindowAdapter() {
      public void windowClosing(java.awt.event.WindowEvent we){
        dispose();
      }
    });

    TA = new TextArea();
    TA.setEditable(false);
    this.add(TA);
    this.setSize(350, 250);
    // hide=true makes processEvent hide the window on close so it can be shown again.
    hide = true;
  }
  private Frame parent;
  public String ID;
  private TextArea TA;
  private int nTF;
  private String[] TFlabels;
  private TextField[] TF;
  private double[] TFvalues;
  private int nB;
  private String[] Blabels;
  private Button[] B;
  /**
   * Index of the last button pressed, or -1 if none matched.
   */
  public int sel;
  private Button Cancel;
  private boolean hide; //true=Hide false=dispose
  private Format fmt;

  /**************
  AVISO: notifies the listeners when one of the buttons is pressed
  ******************/
  private List<AvisoListener> avisoListeners=new ArrayList<>();
  public void addAvisoListener(AvisoListener listener){
    avisoListeners.add(listener);
  }
  private void fireAviso(){
    for(AvisoListener listener:avisoListeners){
      listener.aviso();
    }
  }
  
  private MenuFrame MF;
  private PlotFrame PF;
  /*************
  Notifies the listeners to change the parameters nH and QSO fraction
  when one of the QSO buttons or text fields is used
  ***************/
  private List<QsoListener> qsoListeners = new ArrayList<>();
  public void addQsoListener(QsoListener listener) {
    qsoListeners.add(listener);
  }
  private void fireQsodl() {
    for (QsoListener listener : qsoListeners) {
      listener.qsodl();
    }
  }
  /**
   * Who tells which QSO control fired (0 Nh buttons, 1 fraction buttons, 2 Nh field, 3 fraction
   * field); State is 0 for the decrease button and 1 for increase.
   */
  public int Who, State;
  public TextField TF2;
  public TextField TF1;

  public myDialog(Frame parent, double TFnh, double Fraction){
/* Constructor specialized for QSO application.
 */
    super(parent, "prueba", false);
    addWindowListener(new java.awt.event.WindowAdapter() {
      public void windowClosing(java.awt.event.WindowEvent we){
        dispose();
      }
    });
    this.fmt = new Format();
    Who = 0;
    State = 0;

    this.setLayout(new BorderLayout());

    JPanel p = new JPanel();
    Button b1 = new Button("<");
    Button b2 = new Button(">");
    Button b3 = new Button("<<");
    Button b4 = new Button(">>");
    TF1 = new TextField();
    TF2 = new TextField();
    TF1.setColumns(10);
    TF2.setColumns(10);
    // Nh is clamped at zero and the fraction to 0..1 before display.
    if(TFnh < 0.) TFnh=0.;
    if(Fraction > 1.) Fraction = 1.0;
    if(Fraction < 0.) Fraction = 0.0;
    TF1.setText(this.fmt.Y(TFnh));
    TF2.setText(this.fmt.Y(Fraction));
    p.add(new Label("Nh(1e21cm-2"));
    p.add(b1);
    b1.addActionListener(new java.awt.event.ActionListener(){
      public void actionPerformed(java.awt.event.ActionEvent evt){
        b1ActionPerformed(evt);
      }
    });
    p.add(TF1);
    TF1.addActionListener(new java.awt.event.ActionListener(){
      public void actionPerformed(java.awt.event.ActionEvent evt){
        TF1ActionPerformed(evt);
      }
    });
    p.add(b2);
    b2.addActionListener(new java.awt.event.ActionListener(){
      public void actionPerformed(java.awt.event.ActionEvent evt){
        b2ActionPerformed(evt);
      }
    });
    this.add("North" , p);
    p.repaint();

    p = new JPanel();
    p.add(new Label("QSO fraction"));
    p.add(b3);
    b3.addActionListener(new java.awt.event.ActionListener(){
      public void actionPerformed(java.awt.event.ActionEvent evt){
        b3ActionPerformed(evt);
      }
    });
    p.add(TF2);
    TF2.addActionListener(new java.awt.event.ActionListener(){
      public void actionPerformed(java.awt.event.ActionEvent evt){
        TF2ActionPerformed(evt);
      }
    });
    p.add(b4);
    b4.addActionListener(new java.awt.event.ActionListener(){
      public void actionPerformed(java.awt.event.ActionEvent evt){
        b4ActionPerformed(evt);
      }
    });
    this.add("Center", p);
    p = new JPanel();
    this.Cancel = new Button("Close");
    p.add(Cancel);
    this.add("South", p);
      // connect actioncommand to cancel method
    Cancel.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt){
        CancelActionPerformed(evt);
      }
    });
    p.repaint();
  }//
  public myDialog(Frame parent, String title, String filename){
/** Constructor for help dialog.  Text is read from filename
* @param title title of the dialog
*/ 
    super(parent, title, false);
    addWindowListener(new java.awt.event.WindowAdapter() {
      public void windowClosing(java.awt.event.WindowEvent we){
        dispose();
      }
    });
     // In case of QSO the filename will be "qso" and no text area
     // is set up here
    if(!filename.equals("qso")){
       TA = new TextArea();
      TA.setEditable(false);
      TA.setBackground(Color.white);
      TA.setForeground(Color.black);
      this.add(TA);
      readText(filename);
      this.setSize(500 , 400);
      hide = true;
    }
  }
  
        public myDialog(Frame parent, String title, String ID, String text,
        String[] TFlabels, double[] TFvalues, String[] Blabels){
/*TFlabels are the labels in front of the text fields,
* TFvalues are the inital values for the text fields,
* Blabels are the labels on the buttons, ID for identification,
* which is inherited from the calling button,
* TFvalues[] can be read from getValues(),
* settable from setValues() and the selected button is kept in sel
* (-1) means "no button pressed"
**/
          super(parent,title, false);
       addWindowListener(new java.awt.event.WindowAdapter() {
      
          public void windowClosing(java.awt.event.WindowEvent we){
            dispose();
          }
       });
         this.parent = parent; this.ID=ID;
        nTF = TFlabels.length; TF = new TextField[nTF]; this.TFlabels = TFlabels;
        // The caller's array is kept, not copied, so edits in the fields show up in the caller's
        // array too.
        this.TFvalues = TFvalues;
        nB = Blabels.length; B = new Button[nB]; this.Blabels = Blabels;
        this.fmt = new Format();
        sel = -1; //(-1 means "no button selected yet")
        this.setLayout(new BorderLayout());
        TA = new TextArea(text, 4, 50);
        TA.setEditable(false);
        this.add("North", TA);
        //Set the TextFields up
        if(nTF > 0){
          // Two columns: label then field for each value.
          JPanel p = new JPanel(new GridLayout(nTF, 2));
          for(int i=0; i<nTF; i++){
                  p.add( new Label(TFlabels[i]));
                  TF[i] = new TextField(fmt.E128(TFvalues[i]), 12);
                  p.add(TF[i]);
                  TF[i].addActionListener(new java.awt.event.ActionListener(){
                    public void actionPerformed(java.awt.event.ActionEvent evt){
                      TFiActionPerformed(evt);
                    }
                  });
                }
                this.add("Center", p);
                p.repaint();
             }
        //Set the Buttons up
                JPanel p= new JPanel();
                for(int i=0; i<nB; i++){
                  B[i] = new Button(Blabels[i]);
                  p.add(B[i]);
                  B[i].addActionListener(new java.awt.event.ActionListener(){
                  public void actionPerformed(java.awt.event.ActionEvent evt){
                      BiActionPerformed(evt);
                    }
                });
        }
        Cancel= new Button("Cancel");
                p.add(Cancel);
                this.add("South", p);
        //connect actioncommand to cancel method
                Cancel.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent evt){
                   myDialog.this.CancelActionPerformed(evt);
                }
                });
             // This form is disposed on close rather than hidden.
             hide= false;
             this.pack();
             this.repaint();
      }
  private void b1ActionPerformed(ActionEvent evt){
/** N < QSO Fraction
*/
    this.Who = 0; this.State = 0;
    this.fireQsodl();
  }
  private void b2ActionPerformed(ActionEvent evt){
/** N > QSO Fraction
*/
    this.Who = 0; this.State = 1;
    this.fireQsodl();
  }
  private void b3ActionPerformed(ActionEvent evt){
/** F < QSO Fraction
*/
    this.Who = 1; this.State = 0;
    this.fireQsodl();
  }
  private void b4ActionPerformed(ActionEvent evt){
/** F > QSO Fraction
*/
    this.Who = 1; this.State = 1;
    this.fireQsodl();
  }
  private void TF1ActionPerformed(ActionEvent evt){
    this.Who = 2;
    this.fireQsodl();
  }
  private void TF2ActionPerformed(ActionEvent evt){
    this.Who = 3;
    this.fireQsodl();
  }
  public boolean readText(String filename){
/** Text from filename is read and appended to the text area
* @param filename is the file name of the textfile
* @return false if text could not be read
*/
    String text = myIO.myFile.readWholeText(filename);
    // Compares references, not contents, so only the exact empty instance that readWholeText
    // returns counts as a failed read.
    if( text != ""){
      this.TA.setColumns(25);
      this.TA.setRows(500);
      TA.append(text);
      return true;
    }else{
      text = "Sorry, could not read help text";
      TA.append(text);
      return false;
    }
  }

  public void addText(String text){
  //add text to the text area
    this.TA.append(text);
  }

  /**
   * Empty override, so this dialog draws nothing of its own beyond its child components.
   */
  public void paint(Graphics g){
/*
 * Refuse to paint at all
*/
  }
  /**
   * Reacts only to WINDOW_DESTROY; all other events passed to this method are dropped.
   */
  public void processEvent(Event evtObj){
/** pick up the processEvent gpiven when closing window
* and makes sure, object can be reused uinstead of dispose()
*public so friendly methods can reuse the objects
*/
    if(evtObj.id == Event.WINDOW_DESTROY){
      if(hide) setVisible(false);
      else dispose();
    }
  }
  public void BiActionPerformed(ActionEvent evt){
/** implemnts actionListener for buttons
*/
    sel = -1;
    // Listeners read sel afterwards to learn which button fired.
    for(int i=0; i<nB; i++){
      if( evt.getSource() == B[i]){
        sel = i;
        break;
      }
    }
    this.fireAviso();
  }
  public void CancelActionPerformed(ActionEvent evt){
/** implement actionListener for Cancel button
*/
    dispose();
  }
  public void TFiActionPerformed(ActionEvent evt){
/** implementer algorithm for Text Field
*/
    setTFvalues();
    repaint();
  }
  private void setTFvalues(Object obj){
/**sets the textfield values to the parameter
* @param Object obj--> TFi that was triggered
*/
    for ( int i =0 ; i < nTF ; i++){
      if (obj == TF[i]){
        double temp = TFvalues[i];
        try{
          // Text that does not parse leaves the old value, and the field is rewritten in E128
          // format either way.
          TFvalues[i] = Double.valueOf(TF[i].getText()).doubleValue();
        } catch (NumberFormatException NFE){
          TFvalues[i] = temp;
        }
        TF[i].setText(fmt.E128(TFvalues[i]));
        break;
      }
    }
  }
  private void setTFvalues(){
/** sets the textfield values to the parameter
  * WARNING:this method sets all the values
   */
    for ( int i = 0 ; i < nTF ; i++){
      double temp= TFvalues[i];
      try{
        TFvalues[i] = Double.valueOf(TF[i].getText()).doubleValue();
      } catch (NumberFormatException NFE){
        TFvalues[i] = temp;
      }
      TF[i].setText(fmt.E128(TFvalues[i]));
    }
  }
 
  public double[] getValues(){
/**get the current values of the textfields
* @return double[] TFvalues
*/return TFvalues;
  }
  /**
   * The new array must be no longer than the number of fields, or TF[i] goes out of range.
   */
  public void setValues(double[] TFvalues){
/** set new valuse for the textfields
* @param TFvalues[] new values
*/
    this.TFvalues = TFvalues;
    for(int i=0; i<TFvalues.length; i++){
      this.TF[i].setText(this.fmt.E128(TFvalues[i]));
    }
    this.repaint();
  }
  public void actionPerformed(ActionEvent e){ throw new UnsupportedOperationException("Not supported yet.");
    }
}
