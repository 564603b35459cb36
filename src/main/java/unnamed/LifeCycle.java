package unnamed;

import java.util.Vector;

/**
 * Draws the running skill effects at the painter's place and steps them; finished ones leave.
 */
public final class LifeCycle {
    public static void draw(Vector viewport, Brush painter, int tick) {
        for (int i = 0; i < viewport.size(); i++) {
            SkillEffectPlayer effect = (SkillEffectPlayer) viewport.elementAt(i);
            if (effect.finished) {
                viewport.removeElementAt(i--);
                continue;
            }
            effect.paintBottomEff(painter.graphics, painter.x, painter.y);
            effect.paintBottomEffShadow(painter.graphics, painter.x, painter.y);
            if (tick % LevelControl.level == 0) {
                effect.update();
            }
        }
    }
}
