/*
 * Swing control panel that turns its checkboxes and radio buttons into display flags on a
 * MirrorSimuPanel, and turns mouse drags on that panel into moves of the object or the focus.
 * Every control action calls update(), which rebuilds all flags from the current control state. A
 * press picks the gripped point in model coordinates, drags shift it by the change since the last
 * event, and a release after a grip starts a Timer that lengthens the rays step by step, with
 * sounds at the mirror and at the end. setSimuPanel must be called before any control or mouse
 * event, since they all use simu.
 */
import java.awt.Component;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.Timer;

//「MirrorSimu」の操作パネルクラス
public class MirrorCtrlPanel extends JPanel implements MouseListener, MouseMotionListener{
  //アニメーション
  private final int TIMER_DELAY = 10;   //光線を伸ばす間隔(ミリ秒)
  /**
   * At the 10 ms delay this grows the rays by about 400 units per second nominally.
   */
  private final double T_STEP = 4;      //１回に伸ばす光線の長さ
  //つかんでいる点
  private final int NONE = 0;
  private final int OBJECT = 1;
  private final int FOCUS = 2;
  private final int CENTER = 3;
  //コントロール
  private JCheckBox showObj = new JCheckBox("物体の表示", true);
  private JCheckBox threeRays = new JCheckBox("３本の光線", true);
  private JCheckBox scale = new JCheckBox("目盛り", false);
  private JRadioButton moveObj = new JRadioButton("物体", true);
  private JRadioButton moveFocus = new JRadioButton("焦点", false);
  //その他
  private MirrorSimuPanel simu;
  private Timer timer = new Timer(TIMER_DELAY, e -> tick());
  /**
   * Set only between a press that hit something and its release; NONE makes drags and releases
   * no-ops.
   */
  private int grip = NONE;    //つかんでいる点
  private double lastX;       //直前のマウス位置(x)
  private double lastY;       //直前のマウス位置(y)

  //コンストラクタ
  public MirrorCtrlPanel(){
    ButtonGroup group = new ButtonGroup();
    group.add(moveObj);
    group.add(moveFocus);
    add(showObj);
    add(threeRays);
    add(scale);
    add(new JLabel("移動対象："));
    add(moveObj);
    add(moveFocus);
    //どの操作でも描画属性をまとめて設定し直す
    showObj.addActionListener(e -> update());
    threeRays.addActionListener(e -> update());
    scale.addActionListener(e -> update());
    moveObj.addActionListener(e -> update());
    moveFocus.addActionListener(e -> update());
  }

  //描画パネルの設定
  public void setSimuPanel(MirrorSimuPanel panel){
    simu = panel;
    // Pushes the initial control state into the new panel right away, so its flags match the boxes
    // before any click.
    update();
  }
  //文字の拡大率の設定
  public void setMag(double m){
    for(Component c : getComponents()){
      // Only the size changes, to 12 times m; for example m = 1.5 gives 18 point.
      c.setFont(c.getFont().deriveFont((float)(12*m)));
    }
  }

  //チェックボックス・ラジオボタンの状態
  public boolean getShowObj(){
    return showObj.isSelected();
  }
  public boolean getThreeRays(){
    return threeRays.isSelected();
  }
  public boolean getScale(){
    return scale.isSelected();
  }
  public boolean getMoveObj(){
    return moveObj.isSelected();
  }
  public boolean getMoveFocus(){
    return moveFocus.isSelected();
  }
  //クリックの操作
  public void doClickShowObj(){
    showObj.doClick();
  }
  public void doClickThreeRays(){
    threeRays.doClick();
  }
  public void doClickScale(){
    scale.doClick();
  }
  public void doClickMoveObj(){
    moveObj.doClick();
  }
  public void doClickMoveFocus(){
    moveFocus.doClick();
  }

  //コントロールの状態を描画パネルに反映する
  private void update(){
    boolean obj = showObj.isSelected();
    simu.setShowObject(obj);
    // The image is shown together with the object and hidden with it.
    simu.setShowImage(obj);
    //物体から出る光線は物体の表示中のみ，非表示なら平行光線
    simu.setShowThreeRays(obj && threeRays.isSelected());
    simu.setShowManyRays(obj && !threeRays.isSelected());
    simu.setShowParallelRays(!obj);
    simu.setShowScale(scale.isSelected());
    simu.setShowObjectMark(moveObj.isSelected());
    simu.setShowFocusMark(moveFocus.isSelected());
    simu.repaint();
  }

  //光線のアニメーション
  private void startRays(){
    // The image stays hidden while the rays grow and reappears only when tick reaches finT.
    simu.setShowImage(false);
    simu.setMaximizeT(false);
    simu.setT(simu.iniT());
    simu.soundStart();
    timer.restart();
  }
  private void tick(){
    double before = simu.getT();
    simu.shiftT(T_STEP);
    // Fires once, on the tick where t crosses from zero or below to above zero; for example before
    // = -2 and after = 2.
    if(before <= 0 && simu.getT() > 0) simu.soundReflect();   //鏡に達した
    // Checked after the shift, so the timer stops on the first tick whose t reaches finT.
    if(simu.getT() >= simu.finT()){   //光線が伸びきった
      timer.stop();
      simu.setMaximizeT(true);
      // Follows the checkbox as it is now, in case it changed during the animation.
      simu.setShowImage(showObj.isSelected());
      simu.soundImage();
    }
    simu.repaint();
  }

  //マウス位置(モデル座標，原点はパネル中央，上向きが正)
  private double modelX(MouseEvent e){
    // Pixel divided by magnification, then shifted left by half the width; with mag 1 and maxX
    // 400, pixel 400 gives 0.
    return e.getX()/simu.getMag() - simu.getMaxX();
  }
  private double modelY(MouseEvent e){
    // Subtracted from maxY so that screen y, which grows downward, becomes model y that grows
    // upward.
    return simu.getMaxY() - e.getY()/simu.getMag();
  }

  //マウスイベント
  public void mousePressed(MouseEvent e){
    double x = modelX(e);
    double y = modelY(e);
    // Reset on every press; an object grip also needs the object visible, so a hidden object
    // cannot be dragged.
    grip = NONE;
    if(moveObj.isSelected()){
      if(showObj.isSelected() && simu.isOnObj(x,y)) grip = OBJECT;
    }else{
      // The focus is tested before the centre, so it wins where both are hit.
      if(simu.isOnFocus(x,y)) grip = FOCUS;
      else if(simu.isOnCenter(x,y)) grip = CENTER;
    }
    lastX = x;
    lastY = y;
  }
  public void mouseDragged(MouseEvent e){
    if(grip == NONE) return;
    double x = modelX(e);
    double y = modelY(e);
    if(grip == OBJECT){
      // Horizontal motion changes the object distance a, and vertical motion changes the height h.
      simu.shiftA(x - lastX);
      simu.shiftH(y - lastY);
    }else if(grip == FOCUS){
      simu.shiftF(x - lastX);
    }else{    //中心は2fにあるので移動量の半分
      // For example, dragging the centre 20 to the left moves f by -10.
      simu.shiftF((x - lastX)/2);
    }
    lastX = x;
    lastY = y;
    simu.repaint();
  }
  public void mouseReleased(MouseEvent e){
    // A release without a grip leaves the animation alone, so clicks on empty space do not restart
    // it.
    if(grip == NONE) return;
    grip = NONE;
    startRays();
  }
  public void mouseClicked(MouseEvent e){}
  public void mouseEntered(MouseEvent e){}
  public void mouseExited(MouseEvent e){}
  public void mouseMoved(MouseEvent e){}
}
