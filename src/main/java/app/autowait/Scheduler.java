package app.autowait;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Runs the skill effects the server plays: each frame paints them at the player's place, steps
 * them every DelayManager.level frames, and drops the finished ones.
 */
public final class Scheduler {
    public static Vector effects = new Vector();

    public static void handleSchedule(Graphics g, Brush brush, int frame) {
        Player player = Player.getSession();
        int x = brush.x + player.x;
        int y = brush.y + player.y;
        for (int i = effects.size() - 1; i >= 0; i--) {
            SkillEffect effect = (SkillEffect) effects.elementAt(i);
            if (effect.finished) {
                effects.removeElementAt(i);
                continue;
            }
            effect.paintBottom(g, x, y);
            effect.paintOverlay(g, x, y);
            if (frame % DelayManager.level == 0) {
                effect.tick();
            }
        }
    }
}
