/*
 * Draws an interactive ray diagram for a spherical mirror on a Swing panel: a mirror arc at the
 * origin, an object picture, its computed image, optional ray families, the axes and scale labels.
 * Coordinates are logical pixels centred on the panel with y pointing up, the mirror vertex at x=0
 * and the object at negative x. Outside code changes the parameters through the setters or the
 * shift methods and reads hit tests to drag markers. paintComponent recomputes the panel extents,
 * the image distance b and the magnification m on every paint. The private draw helpers use the
 * g2, ox and oy that paintComponent stores, so they only work during a paint.
 */
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Arc2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;

import javax.imageio.ImageIO;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.DataLine;
import javax.swing.JPanel;

//「MirrorSimu」アプレットのパネルクラス
public class MirrorSimuPanel extends JPanel{
  //物体の初期位置・高さ(距離は光線に合わせて正負反転している)
  public static final int INI_A = -75;    //物体距離
  /**
   * Besides the starting height, this is the pixel height of the fallback pictures built in the
   * constructor; drawPicture rescales every picture to the current height anyway.
   */
  public static final int INI_H = +80;    //物体の高さ
  /**
   * The sign selects the mirror: negative is concave with its focus left of the mirror, positive
   * is convex, and zero draws no arc.
   */
  public static final int INI_F = -150;   //焦点距離
  //物体・影像の幅
  private final int OBJ_WIDTH = 30;   //物体光源の幅(ピクセル)
  //鏡の長さ・幅
  private final double MIRROR_RATIO = 0.90;  //長さ：高さの割合
  private final int MIRROR_WIDTH = 4;       //鏡の幅(ピクセル)
  //曲率半径の変化域
  private final int R_MAX = 1000;     //曲率半径の最大
  private final int R_MIN = 500;      //曲率半径の最小
  //焦点表示の大きさ
  private final int POINT_SIZE = 8;   //焦点表示の大きさ(ピクセル)
  //目盛の表示
  private final int STR_SIZE = 16;     //目盛文字の大きさ(point)
  private final int ARROW_WIDTH = 10;   //矢尻の大きさ(横幅:ピクセル)
  private final int ARROW_HEIGHT = 14;  //矢尻の大きさ(縦幅:ピクセル)
  private final int MARK_WIDTH = 16;    //マーカの幅(ピクセル)
  private final int MARK_HEIGHT = 13;   //マーカの高さ(ピクセル)
  private final int TICS_LENGTH = 5;    //目盛線の幅(ピクセル)
  private final int SUBTICS_LENGTH = 2; //補助目盛線の幅(ピクセル)
  private final int TICS_LEVEL = 50;    //目盛間隔
  private final int SUBTICS_LEVEL = 10; //補助目盛間隔
  private final float[] DASH = {3.0f, 3.0f};    //点線の表示密度
  private final float DASH_PHASE = 0.0f;  //点線の開始位置
  private final int LINE_OVER = 100;    //光線が超える長さ
  private final int LINE_MARGIN = 100;  //光線の余白
  private final int EYE_TOP = 35;       //目の画像の位置(y)
  private final int EYE_LEFT = 25;      //目の画像の位置(x)
  private final int STR_RIGHT = 270;    //目盛文字列の基準(右)
  private final int STR_BOTTOM = 8;   //目盛文字列の基準(下)
  //その他
  private final Color RAY_COLOR = new Color(200,130,0);  //平行光線・複数光線の色
  //パラメータ
  private double a;   //物体距離(矢印の横座標)
  private double h;   //物体の高さ(矢印の縦座標)
  private double f;   //焦点距離(赤点の座標)
  /**
   * Recomputed from a and f on each paint; a positive value puts the image behind the mirror, a
   * negative one in front of it.
   */
  private double b;   //像の距離
  private double m;   //像の倍率
  /**
   * When t <= 0, each ray stops at x=t on its way in; when t > 0, it reflects at x=0 and its
   * second leg ends at x=-t.
   */
  private double t;   //光線の描画終点
  //その他
  private int maxX;       //最大横幅(canvasピクセル数／２)
  private int maxY;       //最大縦幅(canvasピクセル数／２)
  private int maxT;       //最大光線長さ(canvasピクセル数)
  private int mirrorHeight;   //鏡の高さ(=長さ)
  private BufferedImage readImage1;   //物体の画像
  private BufferedImage readImage2;   //像の画像
  private BufferedImage eyeImage;     //目の画像(null なら表示しない)
  private Clip waveStart;       //物体生成音(nullの場合は無音)
  private Clip waveReflect;     //光線描画音(nullの場合は無音)
  private Clip waveImage;       //像生成音(nullの場合は無音)
  //描画属性フラグ
  private boolean showObject = true;
  private boolean showImage = true;
  private boolean showThreeRays = true;
  private boolean showParallelRays = false;
  private boolean showManyRays = false;
  private boolean showDashLines = true;
  private boolean showScale = false;
  private boolean showObjectMark = true;
  private boolean showFocusMark = false;
  private boolean maximizeT = true;
  //その他
  private Graphics2D g2;
  private int ox;   //パネル中央(x)
  private int oy;   //パネル中央(y)
  private double mag = 1.0;    //拡大率
  private boolean mute = false; //消音
  private String fontName;      //フォント名
  
  //コンストラクタ
  public MirrorSimuPanel(){
    a = INI_A;
    f = INI_F;
    h = INI_H;
    setBackground(Color.white);
    //画像を読み込む
    try{
      // A missing resource makes getResource return null and the read throw, so one bad file
      // replaces all three pictures with the fallbacks below.
      readImage1 = ImageIO.read(getClass().getResource("light.gif"));
      readImage2 = ImageIO.read(getClass().getResource("image.gif"));
      eyeImage = ImageIO.read(getClass().getResource("eye_r.gif"));
    }catch(Exception e){   //正しく読み込めない場合は代わりの画像を作成する
      //物体の画像
      readImage1 = new BufferedImage(OBJ_WIDTH, INI_H, BufferedImage.TYPE_INT_RGB);
      Graphics2D g = readImage1.createGraphics();
      g.setColor(new Color(255,255,0));
      g.fillRect(0,0,OBJ_WIDTH,INI_H);
      //像の画像
      readImage2 = new BufferedImage(OBJ_WIDTH, INI_H, BufferedImage.TYPE_INT_RGB);
      Graphics2D g1 = readImage2.createGraphics();
      g1.setColor(new Color(255,255,80));
      g1.fillRect(0,0,OBJ_WIDTH,INI_H);
      //目の画像は表示しない
      eyeImage = null;
    }
    //効果音を読み込む(読み込めない場合は無音)
    try{
      AudioInputStream audioInputStream = AudioSystem.getAudioInputStream(getClass().getResource("start.wav"));
      AudioFormat format = audioInputStream.getFormat();
      waveStart = (Clip) AudioSystem.getLine(new DataLine.Info(Clip.class, format));
      waveStart.open(audioInputStream);
      audioInputStream = AudioSystem.getAudioInputStream(getClass().getResource("reflection.wav"));
      format = audioInputStream.getFormat();
      waveReflect = (Clip) AudioSystem.getLine(new DataLine.Info(Clip.class, format));
      waveReflect.open(audioInputStream);
      audioInputStream = AudioSystem.getAudioInputStream(getClass().getResource("image.wav"));
      format = audioInputStream.getFormat();
      waveImage = (Clip) AudioSystem.getLine(new DataLine.Info(Clip.class, format));
      waveImage.open(audioInputStream);
    }catch(Exception e){
      // Any failure silences all three sounds; clips already opened are closed.
      if(waveStart != null) waveStart.close();
      if(waveReflect != null) waveReflect.close();
      waveStart = null;
      waveReflect = null;
      waveImage = null;
    }
    //フォント名を保存する
    fontName = this.getFont().getName();
  }

  public void paintComponent(Graphics p){
    super.paintComponent(p);
    g2 = (Graphics2D)p;
    g2.scale(mag,mag);           //拡大率を設定する
    // The graphics is already scaled, so the centre is divided by mag to stay in logical units: an
    // 800-pixel-wide panel at mag 2 gives ox = 200.
    ox = (int) (getWidth()/2 / mag);    //パネルの中心(x)を取得する
    oy = (int) (getHeight()/2 / mag);   //パネルの中心(y)を取得する
    maxX = ox;                          //最大横幅を取得する
    maxY = oy;                          //最大縦幅を取得する
    maxT = 2*maxX;                      //最大光線長さを取得する
    // For maxY = 300 this gives (int)(600*0.9) = 540, so the mirror spans y from -270 to +270.
    mirrorHeight = (int)(2*maxY*MIRROR_RATIO); //鏡の高さを取得する
 
    //== 鏡面の描画．ラジアンと度(°)の混同に注意すること ==
    if(f > 0){  //凸面鏡の場合
      // The drawn radius only loosely tracks f: it grows linearly from 500 at f=0 to 1000 at
      // |f|=maxX, the limit setF enforces. With f=150 and maxX=400, c = 687.5.
      double c = 500.0 * f / maxX + 500.0;   //曲率半径を計算する
      // mirrorHeight/2 is integer-divided first. asin needs an argument of at most 1, so a mirror
      // taller than the circle is drawn as a half circle.
      double degree = Math.toDegrees(Math.asin(Math.min(1.0,(mirrorHeight/2)/c)));  //頂点までの開き角を計算する
      g2.setColor(Color.cyan);
      g2.setStroke(new BasicStroke(MIRROR_WIDTH));
      // The circle is centred at (c,0) with radius c, so its leftmost point touches the vertex;
      // the arc spans 180-degree to 180+degree and bulges toward the object.
      drawOpenArc(c,0,c*2,c*2,180-degree,degree*2);    //内側に円弧を描画する
      g2.setStroke(new BasicStroke());
    }else if(f < 0){  //凹面鏡の場合
      double c = -500.0 * f / maxX + 500.0;    //曲率半径を計算する
      double degree = Math.toDegrees(Math.asin(Math.min(1.0,(mirrorHeight/2)/c)));  //頂点までの開き角を計算する
      g2.setColor(Color.cyan);
      g2.setStroke(new BasicStroke(MIRROR_WIDTH));
      // Centred at (-c,0), so its rightmost point is the vertex and the arc, spanning -degree to
      // +degree, curves back toward the object as a concave face.
      drawOpenArc(-c,0,c*2,c*2,-degree,degree*2);     //外側に円弧を描画する
      g2.setStroke(new BasicStroke());
    }

    //== 結像位置・倍率を計算する ==
    if(a-f != 0) b = a*f/(a-f);     //結像位置を計算する
    m = -b/a;               //像の倍率を計算する

    //== 像を描画する ==
    if(showImage){
      // The picture is centred at half its height, so it stands on the axis from 0 to m*h.
      // drawPicture takes the absolute size, so the vertical flip is chosen separately here.
      if(h*m >= 0) drawPicture(readImage2,b,m*h/2,OBJ_WIDTH,m*h);               //正立像
      else drawPicture(readImage2,b,m*h/2,OBJ_WIDTH,m*h,false,true);   //倒立像
    }

    //== 物体を描画する ==
    if(showObject){
      if(h >= 0) drawPicture(readImage1,a,h/2,OBJ_WIDTH,h);                    //正立
      else drawPicture(readImage1,a,h/2,OBJ_WIDTH,h,false,true);        //倒立
    }

    //== 光軸の描画 ==
    g2.setColor(Color.black);
    drawLine(-maxX,0,maxX,0);
    //目盛の描画(SUBTICS_LEVELごと補助(長さ２)，そのうちTICS_LEVELごと主(長さ５))
    if(showScale){
      // Ticks mirror each other about x=0: a short one every 10 pixels and a long one where i is a
      // multiple of 50.
      for(int i=0 ; i<=maxX ; i+=SUBTICS_LEVEL){
        g2.setColor(Color.black);
        drawLine(i,+SUBTICS_LENGTH,i,-SUBTICS_LENGTH);    //補助目盛の描画
        drawLine(-i,+SUBTICS_LENGTH,-i,-SUBTICS_LENGTH);
        if(i%TICS_LEVEL == 0 ){
          drawLine(i,+TICS_LENGTH,i,-TICS_LENGTH);      //主目盛の描画
          drawLine(-i,+TICS_LENGTH,-i,-TICS_LENGTH);
        }
      }
      if(showObject) drawLine(a,-10,a,10);      //物体位置(目盛)を明示する
      if(showImage) drawLine(b,-10,b,10);       //像位置(目盛)を明示する
    }

    //== 鏡の軸の描画 ==
    if(showScale){  //軸に目盛が付いている場合
      g2.setColor(Color.black);
      drawLine(0,mirrorHeight/2-5,0,-mirrorHeight/2+5); //軸の描画
      //軸の目盛線の描画
      for(int i=0 ; i<=mirrorHeight/2-5 ; i+=SUBTICS_LEVEL){
        drawLine(+SUBTICS_LENGTH,i,-SUBTICS_LENGTH,i);
        drawLine(+SUBTICS_LENGTH,-i,-SUBTICS_LENGTH,-i);
        if(i%TICS_LEVEL == 0 ){
          drawLine(+TICS_LENGTH,i,-TICS_LENGTH,i);
          drawLine(+TICS_LENGTH,-i,-TICS_LENGTH,-i);
        }
      }
    }else{        //軸に目盛が付いていない場合
      g2.setColor(Color.black);
      g2.setStroke(new BasicStroke(1,BasicStroke.CAP_SQUARE,BasicStroke.JOIN_MITER,10.f,DASH,DASH_PHASE));
      drawLine(0,mirrorHeight/2-5,0,-mirrorHeight/2+5); //軸の描画
      g2.setStroke(new BasicStroke());
    }

    //== 目の画像の表示 ==
    if(eyeImage != null){
      drawPicture(eyeImage,-maxX+EYE_LEFT,maxY-EYE_TOP);
    }

    //== 光線の表示 ==
    if(maximizeT) t = finT();           //最大の長さを取得する
    else if(t < iniT()) t = iniT();     //最初の長さ以上を取得する

    //3本の光線
    if(showThreeRays && f != 0 && a-f != 0 && a-2*f != 0){
      //曲率中心(2f)を通る光線
      g2.setColor(Color.green);
      if(t <= 0){   //一目で終わる場合
        // The line through the object tip (a,h) and the centre of curvature (2f,0) is y =
        // h/(a-2f)*(x-2f), evaluated at x=t.
        double yy = h/(a-2*f)*(t-2*f);
        drawArrow2(a,h,t,yy,ARROW_WIDTH,ARROW_HEIGHT);
      }else{        //二目(長い場合)
        drawLine(a,h,0,h/(a-2*f)*(-2*f));                  //一目を描く
        // A ray through the centre of curvature returns along itself, so the second leg reuses the
        // same line, evaluated at x=-t.
        drawArrow2(0,h/(a-2*f)*(-2*f),-t,h/(a-2*f)*(-t-2*f),ARROW_WIDTH,ARROW_HEIGHT); //二目を描く
      }
      //光軸に平行に入射する光線
      g2.setColor(Color.red);
      if(t <= 0){   //一目で終わる場合
        drawArrow2(a,h,t,h,ARROW_WIDTH,ARROW_HEIGHT);
      }else{        //二目(長い場合)
        drawLine(a,h,0,h);                                //一目を描く
        // After reflection, a ray parallel to the axis runs through the focus (f,0) and the image
        // tip (b,m*h); this is that line at x=-t.
        drawArrow2(0,h,-t,m*h/(b-f)*(-t-f),ARROW_WIDTH,ARROW_HEIGHT); //二目を描く
      }
      //焦点を通る光線
      g2.setColor(Color.blue);
      if(t <= 0){   //一目で終わる場合
        // The ray through the object tip and the focus is y = h/(a-f)*(x-f); it meets the mirror
        // at -h*f/(a-f), which equals h*m.
        drawArrow2(a,h,t,h/(a-f)*(t-f),ARROW_WIDTH,ARROW_HEIGHT);
      }else{        //二目(長い場合)
        // It reaches the mirror at height h*m and leaves parallel to the axis, so it also passes
        // the image tip.
        drawLine(a,h,0,h*m);                          //一目を描く
        drawArrow2(0,h*m,-t,h*m,ARROW_WIDTH,ARROW_HEIGHT);  //二目を描く
      }
      //鏡の後方の像に至る補助線
      if(showDashLines && b > 0){
        g2.setStroke(new BasicStroke(1,BasicStroke.CAP_SQUARE,BasicStroke.JOIN_MITER,10.f,DASH,DASH_PHASE));
        g2.setColor(Color.green);
        drawLine(0,h/(a-2*f)*(-2*f),b,h*m);
        g2.setColor(Color.red);
        drawLine(0,h,b,h*m);
        g2.setColor(Color.blue);
        drawLine(0,h*m,b,h*m);
        g2.setStroke(new BasicStroke());
      }
    }

    //平行光線
    if(showParallelRays && f != 0){
      // Integer division: a 540-pixel mirror gives y1 = 67, so the rays hit at ±67 and ±134,
      // within half of the half-height.
      int y1 = mirrorHeight/8;  //鏡面の長さを4等分し2,1,-1,-2
      g2.setColor(RAY_COLOR);   //平行光線の色
      if(t <= 0){   //一目で終わる場合
        drawArrow2(-maxX,+2*y1,t,+2*y1,ARROW_WIDTH,ARROW_HEIGHT);
        drawArrow2(-maxX,+y1,t,+y1,ARROW_WIDTH,ARROW_HEIGHT);
        drawArrow2(-maxX,-1*y1,t,-1*y1,ARROW_WIDTH,ARROW_HEIGHT);
        drawArrow2(-maxX,-2*y1,t,-2*y1,ARROW_WIDTH,ARROW_HEIGHT);
      }else{        //二目(長い場合)
        //高さ2*y1の光線
        drawLine(-maxX,+2*y1,0,+2*y1);                          //一目（平行）を描く
        // The reflected leg is the line from (0,y0) through the focus (f,0), y = y0*(f-x)/f,
        // evaluated at x=-t.
        double yy = +2*y1/f*(t+f);
        drawArrow2(0,+2*y1,-t,yy,ARROW_WIDTH,ARROW_HEIGHT);     //二目を描く
        //高さy1の光線
        drawLine(-maxX,+y1,0,+y1);                              //一目（平行）を描く
        yy = +y1/f*(t+f);
        drawArrow2(0,+y1,-t,yy,ARROW_WIDTH,ARROW_HEIGHT);       //二目を描く
        //高さ-y1の光線
        drawLine(-maxX,-1*y1,0,-1*y1);                          //一目(平行）を描く
        yy = -1*y1/f*(t+f);
        drawArrow2(0,-1*y1,-t,yy,ARROW_WIDTH,ARROW_HEIGHT);     //二目を描く
        //高さ-2*y1の光線
        drawLine(-maxX,-2*y1,0,-2*y1);                          //一目（平行）を描く
        yy = -2*y1/f*(t+f);
        drawArrow2(0,-2*y1,-t,yy,ARROW_WIDTH,ARROW_HEIGHT);     //二目を描く
      }
      //平行光線に焦点を通る補助線
      if(showDashLines && f > 0){
        g2.setColor(RAY_COLOR);
        g2.setStroke(new BasicStroke(1,BasicStroke.CAP_SQUARE,BasicStroke.JOIN_MITER,10.f,DASH,DASH_PHASE));
        drawLine(0,2*y1,f,0);
        drawLine(0,y1,f,0);
        drawLine(0,-1*y1,f,0);
        drawLine(0,-2*y1,f,0);
        g2.setStroke(new BasicStroke());
      }
    }

    //物体から出る複数の光線
    if(showManyRays && f != 0){
      int y1 = mirrorHeight/8;  //鏡面の長さを4等分し2,1,-1,-2
      g2.setColor(RAY_COLOR);   //全光線の色
      if(t <= 0){   //一目で終わる場合
        double yy;
        // The line from (a,h) through the mirror point (0,k) is y = h*x/a + (1-x/a)*k; this first
        // ray uses k=0 and gives h at x=a and k at x=0.
        yy = h*t/a;
        drawArrow2(a,h,t,yy,ARROW_WIDTH,ARROW_HEIGHT);
        yy = h*t/a + (1-t/a)*2*y1;
        drawArrow2(a,h,t,yy,ARROW_WIDTH,ARROW_HEIGHT);
        yy = h*t/a + (1-t/a)*y1;
        drawArrow2(a,h,t,yy,ARROW_WIDTH,ARROW_HEIGHT);
        yy = h*t/a + (1-t/a)*-1*y1;
        drawArrow2(a,h,t,yy,ARROW_WIDTH,ARROW_HEIGHT);
        yy = h*t/a + (1-t/a)*-2*y1;
        drawArrow2(a,h,t,yy,ARROW_WIDTH,ARROW_HEIGHT);
      }else{    //二目(長い場合)
        //鏡の中心で反射する光線
        drawLine(a,h,0,0);                                   //一目を描く
        // Every reflected ray passes (0,k) and the image tip (b,m*h), so at x=-t its height is
        // -m*h*t/b + k*(1+t/b); here k=0.
        double yy = -m*h*t/b;
        drawArrow2(0,0,-t,yy,ARROW_WIDTH,ARROW_HEIGHT);      //二目を描く
        //高さ2*y1で鏡に当たる光線
        drawLine(a,h,0,+2*y1);                               //一目を描く
        yy = -m*h*t/b + (1+t/b)*2*y1;
        drawArrow2(0,+2*y1,-t,yy,ARROW_WIDTH,ARROW_HEIGHT);  //二目を描く
        //高さy1で鏡に当たる光線
        drawLine(a,h,0,+y1);                                //一目を描く
        yy = -m*h*t/b + (1+t/b)*y1;
        drawArrow2(0,+y1,-t,yy,ARROW_WIDTH,ARROW_HEIGHT);   //二目を描く
        //高さ-y1で鏡に当たる光線
        drawLine(a,h,0,-1*y1);                              //一目を描く
        yy = -m*h*t/b + (1+t/b)*-1*y1;
        drawArrow2(0,-1*y1,-t,yy,ARROW_WIDTH,ARROW_HEIGHT);   //二目を描く
        //高さ-2*y1で鏡に当たる光線
        drawLine(a,h,0,-2*y1);                              //一目を描く
        yy = -m*h*t/b + (1+t/b)*-2*y1;
        drawArrow2(0,-2*y1,-t,yy,ARROW_WIDTH,ARROW_HEIGHT);   //二目を描く
      }
      //鏡の後方の像に至る補助線
      if(showDashLines && b > 0){
        g2.setColor(RAY_COLOR);
        g2.setStroke(new BasicStroke(1,BasicStroke.CAP_SQUARE,BasicStroke.JOIN_MITER,10.f,DASH,DASH_PHASE));
        drawLine(0,2*y1,b,h*m);
        drawLine(0,y1,b,h*m);
        drawLine(0,0,b,h*m);
        drawLine(0,-1*y1,b,h*m);
        drawLine(0,-2*y1,b,h*m);
        g2.setStroke(new BasicStroke());
      }
    }

    //== 物体マーカを表示する ==
    if(showObject){
      g2.setColor(Color.black);
      fillCircle(a,h,POINT_SIZE);
    }

    //== 焦点・中心の位置を示す ==
    g2.setColor(Color.red);
    fillCircle(f,0,POINT_SIZE);
    g2.setColor(Color.green);
    fillCircle(f*2,0,POINT_SIZE);

    //== 物体・焦点のマーカ ==
    g2.setColor(Color.pink);   //マーカの色
    if(showObject && showObjectMark){
      if(h >= 0){   //物体が正立の場合
        // The apex sits POINT_SIZE above the dot and the triangle points down at it; for an
        // inverted object the triangle is mirrored below the dot.
        fillTriangle(a-MARK_WIDTH/2,h+POINT_SIZE+MARK_HEIGHT,a,h+POINT_SIZE,a+MARK_WIDTH/2,h+POINT_SIZE+MARK_HEIGHT);
      }else{    //物体が倒立の場合
        fillTriangle(a-MARK_WIDTH/2,h-POINT_SIZE-MARK_HEIGHT,a,h-POINT_SIZE,a+MARK_WIDTH/2,h-POINT_SIZE-MARK_HEIGHT);
      }
    }
    if(showFocusMark){
      fillTriangle(f-MARK_WIDTH/2,POINT_SIZE+MARK_HEIGHT,f,POINT_SIZE,f+MARK_WIDTH/2,POINT_SIZE+MARK_HEIGHT);                 //焦点
      fillTriangle(2*f-MARK_WIDTH/2,POINT_SIZE+MARK_HEIGHT,2*f,POINT_SIZE,2*f+MARK_WIDTH/2,POINT_SIZE+MARK_HEIGHT);    //中心
    }

    //== 目盛を書く場合は目盛文字を表示する ==
    if(showScale){
      g2.setColor(Color.black);
      g2.setFont(new Font(fontName,Font.PLAIN,STR_SIZE));
      g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,RenderingHints.VALUE_TEXT_ANTIALIAS_ON);

      drawString("鏡　：焦点距離  " + (int)f,maxX-STR_RIGHT,-maxY+STR_BOTTOM);
      if(showObject){
        // a is stored as negative, so it is negated to show a positive object distance.
        drawString("物体：距離  " + (-(int)a) + "   大きさ  " + (int)h,maxX-STR_RIGHT,-maxY+STR_BOTTOM+16+16*2);
        drawString("像　：距離  " + (int)b + "   大きさ  " + (int)(h*m),maxX-STR_RIGHT,-maxY+16+16);
      }
    }
  }

  //メソッド
  //物体距離の設定
  public void setA(double aa){
    a = aa;
    // Keeps the object between the left edge and 15 pixels left of the mirror, so a is never 0 and
    // m = -b/a stays defined.
    if(maxX > 0){    //正しい画面サイズの場合のみ動かす．最小値も設定する．
      if(a <= -maxX) a = -maxX;
      if(a >= -15) a = -15;
    }
  }
  //物体高さの設定
  public void setH(double hh){
    h = hh;
    // Limits the object to the mirror's half-height in either direction; skipped until a paint has
    // set mirrorHeight.
    if(mirrorHeight > 0){
      if(h <= -mirrorHeight/2) h = -mirrorHeight/2;
      if(h >= +mirrorHeight/2) h = +mirrorHeight/2;
    }
  }
  //焦点距離の設定
  public void setF(double ff){
    f = ff;
    if(maxX > 0){       //正しい画面サイズの場合のみ動かす．
      // f itself may still be set to 0; paintComponent skips the mirror arc and all the rays in
      // that case.
      if(f <= -maxX) f = -maxX;           //焦点距離の下限
      if(f >= +maxX) f = +maxX;           //焦点距離の上限
    }
  }
  //光線の長さの設定
  public void setT(double tt){
    t = tt ;
    // maxT is 0 before the first paint, so any value set then becomes 0.
    if(t <= -maxT) t = -maxT;
    if(t >= +maxT) t = +maxT;
  }
  //各種描画属性の設定
  public void setShowObject(boolean flag){
    // None of these setters repaints; the new state shows on the next paint.
    showObject = flag;
  }
  public void setShowImage(boolean flag){
    showImage = flag;
  }
  public void setShowThreeRays(boolean flag){
    showThreeRays = flag;
  }
  public void setShowParallelRays(boolean flag){
    showParallelRays = flag;
  }
  public void setShowManyRays(boolean flag){
    showManyRays = flag;
  }
  public void setShowDashLines(boolean flag){
    showDashLines = flag;
  }
  public void setShowScale(boolean flag){
    showScale = flag;
  }
  public void setShowObjectMark(boolean flag){
    showObjectMark = flag;
  }
  public void setShowFocusMark(boolean flag){
    showFocusMark = flag;
  }
  public void setMaximizeT(boolean flag){
    maximizeT = flag;
  }
  public void setMag(double d){
    // The factor is applied by g2.scale at the next paint and also divides the centre and extents
    // there, so the logical coordinates do not change with the zoom.
    mag = d;
  }
  //消音の設定
  public void setMute(boolean flag){
    mute = flag;
  }

  public void shiftA(double mm){ //パラメータの移動
    // Each shift goes through its setter, so the same clamps apply to drags and keyboard steps.
    setA(a + mm);
  }
  public void shiftH(double mm){ //パラメータの移動
    setH(h + mm);
  }
  public void shiftF(double mm){ //パラメータの移動
    setF(f + mm);
  }
  public void shiftT(double mm){
    setT(t + mm);
  }
  //パラメータの取得
  public double getA(){
    return a;
  }
  public double getH(){
    return h;
  }
  public double getF(){
    return f;
  }
  public double getT(){
    return t;
  }
  public double getB(){
    return b;
  }
  public double getM(){
    return m;
  }
  public int getMaxX(){
    return maxX;
  }
  public int getMaxY(){
    return maxY;
  }
  public int getMaxT(){
    return maxT;
  }
  public double getMag(){
    return mag;
  }
  public boolean getMute(){
    return mute;
  }
  //物体マーカ又は焦点・中心マーカの判定
  public boolean isOnObj(double x,double y){
    // The hit box is ±POINT_SIZE around the dot, twice the dot's 8-pixel diameter, so the marker
    // is easier to grab; x and y must already be logical coordinates.
    if((x <= a + POINT_SIZE)&&(x >= a - POINT_SIZE)&&(y <= h + POINT_SIZE)&&(y >= h - POINT_SIZE)){
      return true;
    }else{
      return false;
    }
  }
  public boolean isOnFocus(double x,double y){
    // Same box test around the red focus dot at (f,0).
    if((x <= f + POINT_SIZE)&&(x >= f - POINT_SIZE)&&(y <= POINT_SIZE)&&(y >= -POINT_SIZE)){
      return true;
    }else{
      return false;
    }
  }
  public boolean isOnCenter(double x,double y){
    // Same box test around the green centre-of-curvature dot at (2f,0).
    if((x <= 2*f + POINT_SIZE)&&(x >= 2*f - POINT_SIZE)&&(y <= POINT_SIZE)&&(y >= -POINT_SIZE)){
      return true;
    }else{
      return false;
    }
  }

  //各種の終点・長さの値を返す
  public double finT(){               //光線の最大の長さを返す
    double bb;
    // For a real image, the rays run 100 pixels past it: with a=-300 and f=-150, b=-300 and
    // bb=400. Without an object, a concave mirror's rays run 100 past its focus instead.
    if(showObject && b < 0) bb = -b + LINE_OVER;
    else if(!showObject && f < 0) bb = -f + LINE_OVER;
    else bb = maxX - LINE_MARGIN;
    if(bb < maxT){    //最大光線長さを超えないようにする
      return bb;
    }else{
      return maxT;
    }
  }
  public double iniT(){               //光線の最小の長さを返す
    double aa;
    // Without an object the rays start at the left edge; the result is never below -maxT.
    if(showObject) aa = a ; else aa = -maxX;
    if(aa > -maxT){    //最大光線長さを超えないようにする
      return aa;
    }else{
      return -maxT;
    }
  }

  //効果音
  public void soundStart(){
    if(!mute && waveStart != null){
      // Rewinding first lets the same clip play from its start on each call.
      waveStart.setFramePosition(0);
      waveStart.start();
    }
  }
  public void soundReflect(){
    if(!mute && waveReflect != null){
      waveReflect.setFramePosition(0);
      waveReflect.start();
    }
  }
  public void soundImage(){
    if(!mute && waveImage != null){
      waveImage.setFramePosition(0);
      waveImage.start();
    }
  }

  //線分を描く
  private void drawLine(double x1, double y1, double x2, double y2){
    // Converts from logical to device coordinates by flipping y about oy. Each coordinate is
    // truncated to int before it is offset.
    g2.drawLine(ox+(int)x1, oy-(int)y1, ox+(int)x2, oy-(int)y2);
  }

  //矢尻付きの線分を描く（(x1,y1)→(x2,y2)）
  private void drawArrow2(double x1,double y1,double x2,double y2,double arrowpx,double arrowlength){
    //矢印の線を描く
    g2.drawLine(ox+(int)x1,oy-(int)y1,ox+(int)x2,oy-(int)y2);
    //始点と終点が同じ場合は矢尻を描かない
    if(x1 == x2 && y1 == y2) return;

    //座標(x,y)：矢尻の原型．座標(0,0)が(x2,y2)の位置となる．
    int x[] = {-(int)arrowlength, 0, -(int)arrowlength}; 
    // The template tip is at the origin, its base is arrowlength behind it and it is arrowpx wide;
    // callers pass ARROW_WIDTH 10 and ARROW_HEIGHT 14.
    int y[] = {-(int)(arrowpx/2), 0, +(int)(arrowpx/2)};
    //座標(dx,dy)：回転後の矢尻の座標
    double angle;       //矢尻の回転角．-π <= angle <= +π．
    double dx[] = new double[3];
    double dy[] = new double[3];
    int i;
    // The angle is taken in y-up logical space, so the rotation and the later y flip together keep
    // the head aligned with the drawn line.
    angle = Math.atan2(-y1+y2,x2-x1);
    // For a ray going left the angle is π, so the template point (-14,-5) becomes (14,5) and the
    // base trails to the right of the tip.
    dx[0] = Math.cos(angle)*x[0] - Math.sin(angle)*y[0];     //回転の座標変換式
    dy[0] = Math.sin(angle)*x[0] + Math.cos(angle)*y[0];
    dx[1] = 0;
    dy[1] = 0;
    dx[2] = Math.cos(angle)*x[2] - Math.sin(angle)*y[2];
    dy[2] = Math.sin(angle)*x[2] + Math.cos(angle)*y[2];

    //終点の位置に平行移動させる．
    for(i=0 ; i<=2 ;++i){
      // The rotated offsets are added to the end point before the y flip, so the tip lands exactly
      // on (x2,y2).
      x[i] = ox + (int)(x2+dx[i]);
      y[i] = oy - (int)(y2+dy[i]);
    }

    //矢尻を塗りつぶして描く．
    g2.fillPolygon(x,y,3);
    // The outline after the fill adds the edge pixels that fillPolygon leaves out.
    g2.drawPolygon(x,y,3);
  }

  //三角形を塗りつぶし（填充）で描く
  private void fillTriangle(double x1,double y1,double x2,double y2,double x3,double y3){
    int x[] = new int []{ox+(int)x1,ox+(int)x2,ox+(int)x3};
    int y[] = new int []{oy-(int)y1,oy-(int)y2,oy-(int)y3};
    g2.fillPolygon(x,y,3);
    g2.drawPolygon(x,y,3);
  }
  
  //(x,y)を中心、直径diaの円を描く
  private void fillCircle(double x, double y, double dia) {
    // The corner is set half a diameter from the centre, so dia is the full diameter and the shape
    // is a filled and outlined circle.
    Ellipse2D aCircle = new Ellipse2D.Double();
    aCircle.setFrameFromCenter(ox+x, oy-y,
                               ox+x-dia/2, oy-y-dia/2);
    g2.fill(aCircle);
    g2.draw(aCircle);
  }
  //(x,y)を中心とする幅width・高さheightの開いた円弧を描く
  private void drawOpenArc(double x,double y,double width,double height,double startAngle,double extentAngle){
    Arc2D arc2d = new Arc2D.Double();
    // The x and y given are the centre, and width and height are the full ellipse size, in logical
    // units with y flipped.
    arc2d.setFrameFromCenter(ox+x, oy-y, ox+x-width/2, oy-y-height/2);
    arc2d.setAngleStart(startAngle);
    arc2d.setAngleExtent(extentAngle);
    arc2d.setArcType(Arc2D.OPEN);
    g2.draw(arc2d);

  }

  //位置(x,y)に文字列strを図示する
  private void drawString(String str,double x,double y){
    g2.drawString(str, ox+(int)x, oy-(int)y);
  }

  //位置(cx,cy)を中心に画像をそのままの大きさで描画する
  private void drawPicture(BufferedImage readImage,double cx,double cy){
    int w = readImage.getWidth();
    // This local h hides the field h inside this method only.
    int h = readImage.getHeight();
    g2.drawImage(readImage, ox+(int)cx-w/2, oy-(int)cy-h/2, null);
  }
  //位置(cx,cy)を中心に幅w1・高さh1へ拡大・縮小して画像を描画する
  private void drawPicture(BufferedImage readImage,double cx,double cy,double w1,double h1){
    int w0 = readImage.getWidth();
    int h0 = readImage.getHeight();
    //描画範囲を決める
    Rectangle2D rect2d = new Rectangle2D.Double();
    // setFrameFromCenter uses the absolute distance to the corner, so a negative h1 gives the same
    // rectangle; only the flip arguments mirror the picture.
    rect2d.setFrameFromCenter(ox+cx, oy-cy, ox+cx-w1/2, oy-cy-h1/2);
    double w2 = rect2d.getWidth();
    double h2 = rect2d.getHeight();
    //幅か高さが０なら描かない
    if(w2 == 0 || h2 == 0) return;
    // The transform maps the source's centre to the centre of a w2-by-h2 box starting at 0,0. The
    // zero-size return above matters because AffineTransformOp rejects a non-invertible transform.
    AffineTransform at = AffineTransform.getTranslateInstance(w2/2,h2/2);   //描画範囲の中心へ平行移動
    at.scale(w2/w0,h2/h0);                        //拡大・縮小
    //元画像の中心を原点に合わせる
    at.translate(-w0/2,-h0/2);
    AffineTransformOp atOp = new AffineTransformOp(at, new RenderingHints(RenderingHints.KEY_RENDERING,RenderingHints.VALUE_RENDER_QUALITY));
    // The filtered picture is placed at the rectangle's top-left, which is already in device
    // coordinates.
    g2.drawImage(readImage,atOp,(int)rect2d.getX(),(int)rect2d.getY());
  }
  //位置(cx,cy)を中心に幅w1・高さh1へ拡大・縮小し，左右・上下に反転して画像を描画する
  private void drawPicture(BufferedImage readImage,double cx,double cy,double w1,double h1,boolean flipx,boolean flipy){
    int w0 = readImage.getWidth();
    int h0 = readImage.getHeight();
    //描画範囲を決める
    Rectangle2D rect2d = new Rectangle2D.Double();
    rect2d.setFrameFromCenter(ox+cx, oy-cy, ox+cx-w1/2, oy-cy-h1/2);
    double w2 = rect2d.getWidth();
    double h2 = rect2d.getHeight();
    //幅か高さが０なら描かない
    if(w2 == 0 || h2 == 0) return;
    // A negative scale mirrors the picture about the box centre, so a flipped picture still fills
    // the same box.
    AffineTransform at = AffineTransform.getTranslateInstance(w2/2,h2/2);   //描画範囲の中心へ平行移動
    //反転する向きの倍率を負にする
    if(flipx && !flipy) at.scale(-w2/w0,h2/h0);         //左右に反転
    else if(!flipx && flipy) at.scale(w2/w0,-h2/h0);  //上下に反転
    else if(flipx && flipy) at.scale(-w2/w0,-h2/h0);  //左右上下に反転
    else at.scale(w2/w0,h2/h0);                       //反転なし
    //元画像の中心を原点に合わせる
    at.translate(-w0/2,-h0/2);
    AffineTransformOp atOp = new AffineTransformOp(at, new RenderingHints(RenderingHints.KEY_RENDERING,RenderingHints.VALUE_RENDER_QUALITY));
    g2.drawImage(readImage,atOp,(int)rect2d.getX(),(int)rect2d.getY());
  }
}
