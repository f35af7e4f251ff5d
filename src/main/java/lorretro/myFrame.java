/*
 * Swing frame with a title constructor and an event handler that only returns true.
 */
package lorretro;

import java.awt.event.ActionEvent;

import javax.swing.JFrame;

public class myFrame extends JFrame
{

   //super constructor
   myFrame(String title){super (title);}
   //eventhandlers
   public boolean ActionPeformed(ActionEvent evt){return true;}
   
}
