package unnamed;

/**
 * Draws the running skill effects at the painter's place and steps them; finished ones leave.
 */
public final class LifeCycle {
    public static void draw(Canvas viewport, Brush painter, int tick) {
        for (int i = 0; i < viewport.size(); i++) {
            SkillEffectPlayer effect = (SkillEffectPlayer) viewport.elementAt(i);
            if (effect.finished) {
                viewport.removeElementAt(i--);
                continue;
            }
            effect.paintBottomEff(painter.canvas, painter.x, painter.y);
            effect.paintBottomEffShadow(painter.canvas, painter.x, painter.y);
            if (tick % LevelControl.level == 0) {
                effect.update();
            }
        }
    }
}
