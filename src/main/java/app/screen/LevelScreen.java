/*
 * Shows the high-score table. The constructor loads the background, the panel images and a back
 * label. load() then builds four rank labels and four score labels from values read through
 * ScoreManager. Rows sit 20 px apart starting at (37, 83), with each score 70 px right of its
 * rank. paintContent draws the background and panel but does not draw the labels itself, and the
 * right soft key closes the screen after finish drops the label references.
 */
package app.screen;

import app.resources.ImageLoader;
import app.resources.ScoreManager;
import app.engine.GameEngine;
import app.ui.ModalContainer;
import app.ui.TextLabel;
import app.store.KeyState;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class LevelScreen extends ModalContainer{
        private Font font =Font.getDefaultFont();
        private Image background=null;
        private Image frameImage,tileImage=null;
        private TextLabel rank[];
        private TextLabel score[];
        private TextLabel backButton;
        private int labelX=37;
        private int labelY=83;
        private int rowSpacing=20;


    	public LevelScreen(){
    		super(null, 0, 0, GameEngine.getInstance().getWidth(),
        		GameEngine.getInstance().getHeight(), 15);
        		background=ImageLoader.getCachedImage("/UI/jiemian.png");
                frameImage=ImageLoader.getCachedImage("/UI/jiemian3.png");
                tileImage=ImageLoader.getCachedImage("/UI/jiemian5.png");
                // The x position right-aligns the back label so its text ends at x = 146.
                backButton=new TextLabel(this, "返回", 146-font.stringWidth("返回"),
                        180,
                120, 40, 2);
                backButton.setColor(0xffffff);
        }

        /**
         * Must be called before the labels exist. Calling it again reloads the scores and replaces
         * both arrays.
         */
        public void load(){
                createRank();
                createScore();
        }

        private void createRank(){
                rank=new TextLabel[4];
                for(int i=0;i<4;i++){
                        // Rank rows land at y = 83, 103, 123 and 143.
                        rank[i]=new TextLabel(this,"第"+(i+1)+"名", labelX, labelY+rowSpacing*i, 40, 20, 6+i);
                        rank[i].setColor(0xffffff);
                }
        }
        private void createScore(){
                score=new TextLabel[4];
                // Indexes 0 to 3 are read, so the loaded array needs at least four entries.
                int[] scores = ScoreManager.loadScores();
                for(int i=0;i<4;i++){
                        // Each score shares its rank's row at x = 107, and string concatenation
                        // turns its numeric value into text.
                        score[i]=new TextLabel(this,""+scores[i], labelX+70, labelY+rowSpacing*i, 40, 20, 6+i+10);
                        score[i].setColor(0xffffff);
                }
        }

        public boolean handleKeyPressed(int keyCode){
                // Only the right soft key is handled; every key returns false.
                if(keyCode==KeyState.KEY_SOFT2){
                        finish(-1);
                }
                return false;
        }

        public void paintContent(Graphics g, int tx, int ty){
                // 裁剪区域
		g.setClip(x,y,width,height);	// 设置裁剪区域，防止绘制超出范围
		g.setColor(0, 0, 0);// 背景色
        g.fillRect(x, y, width, height);	// 填充背景色
        // 绘制背景图片
                g.drawImage(background, x, y, Graphics.LEFT|Graphics.TOP);
                int startX = 20;
                int startY = 65;
                int centerY = startY;
                // 绘制顶部边框
                ImageLoader.drawImageUp(g, frameImage, startX, centerY, 
                        frameImage.getWidth(), frameImage.getHeight() / 2, 0);
                // Moves past the half-height top frame so the five tiles start directly under it.
                centerY += frameImage.getHeight() / 2;
                
                // 绘制中间部分（循环绘制平铺图片）
                for (int i = 0; i < 5; i++) {
                        g.drawImage(tileImage, startX, centerY, 0);
                        centerY += tileImage.getHeight();
                }
                
                // 绘制底部边框
                ImageLoader.drawImageUp(g, frameImage, startX, centerY, frameImage.getWidth(), frameImage.getHeight() / 2, 1);
        }

        public void releaseResources(){
                font =null;
                background=null;
                rank=null;
                score=null;
                backButton=null;
        }

        public void finish(int finishCode){
                releaseResources();
                super.finish(finishCode);
        }
}
