/*
 * Renders the combat screen from a CombatHandler's state. It draws the background, a portrait
 * chosen by the handler state, the party and enemy text lists and the battle grid. It then adds
 * text and menu output for the current state, then grid portraits with HP and AP bars. init must
 * run for a fight before draw: it loads the grid texture once and rebuilds a strip atlas of up to
 * twelve 32×32 portraits, and getX maps portrait names into that atlas. Log text lives in the
 * shared TextView, which word-wraps it and splits it into pages, and drawText shows the current
 * page. All state is static, and one StringBuilder is reused by every text builder.
 */
package de.quanefen.hexen.view;

import de.quanefen.hexen.combat.CombatState;
import de.quanefen.hexen.combat.Combatant;
import de.quanefen.hexen.combat.CombatantGroup;
import de.quanefen.hexen.factory.Factory;
import de.quanefen.hexen.handler.CombatHandler;
import de.quanefen.hexen.model.ClassCreature;
import de.quanefen.hexen.model.CombatAction;
import de.quanefen.hexen.model.Condition;
import de.quanefen.hexen.model.Item;
import de.quanefen.opengl.Color;
import de.quanefen.opengl.Texture;
import de.quanefen.opengl.TextureFactory;
import de.quanefen.opengl.math.Rect2f;
import de.quanefen.opengl.renderer.Draw2D;
import de.quanefen.util.Strings;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

public class CombatView {
    
    /**
     * Only x and y are read, as the origin of the end-of-fight message.
     */
    private static Rect2f                   textRect = new Rect2f(192, 16, 432, 224);
    
    /**
     * Scratch buffer shared by the list and menu builders. Each builder clears it with
     * setLength(0) before use, so its content is only valid until the next builder runs.
     */
    private static StringBuilder            sb   = new StringBuilder();
    /**
     * print replaces this view's content, and drawText renders it.
     */
    public static TextView                  text = new TextView();
    
    private static Texture                  texGrid = null;
    
    private static final int                PWIDTH = 32;
    private static final int                PHEIGHT = 32;
    private static final int                NUM_IMAGES = 12;
    /**
     * A 384×32 strip with one 32-pixel-wide slot per portrait. Slot i starts at x = i × 32.
     */
    private static BufferedImage            imgAtlas = new BufferedImage(PWIDTH*NUM_IMAGES, PHEIGHT, BufferedImage.TYPE_INT_ARGB);
    private static Texture                  texAtlas = null;
    /**
     * Portrait names in atlas slot order, so a name's list index is its slot number.
     */
    private static ArrayList<String>        keys = new ArrayList<>();
    
    /**
     * Adds up group sizes, so the result counts combatants rather than groups.
     */
    private static int countEnemiesAtRange(List<CombatantGroup> groups, int range) {
        int n = 0;
        for (CombatantGroup cg : groups) {
            if (cg.range == range) {
                n += cg.size();
            }
        }
        return n;
    }
    
    /**
     * Order matters here, because later fills paint over earlier ones. Portraits are drawn in one
     * pass and bars and labels in a second pass, so the labels end up on top.
     */
    public static void draw(Draw2D d, CombatHandler h) {
        Rect2f rightColumn = StaticView.RIGHT_COLUMN;
        float  x = rightColumn.x;
        float  y = rightColumn.y + (rightColumn.height / 2);
        CombatState s = h.combatState;
        
        // ##############################
        //          Textures
        // ##############################
        StaticView.drawBackground(d);
        
        // Draw portrait
        switch (h.state) {
            // The loot screen shows no creature, only the title "Loot".
            case LOOT_CONFIRMER:
                StaticView.drawPortrait(d, null, "Loot");
                break;
            case LOG_CONFIRMER:
                if (h.isPartyDead()) {
                    StaticView.drawPortrait(d, "gameover", "Game Over");
                } else {
                    Combatant c = getTopEnemy(s);
                    if (c != null) {
                        StaticView.drawPortrait(d, c.creature);
                    } else {
                        StaticView.drawPortrait(d, null, "");
                    }
                }
                break;
            // While a player is choosing, the acting combatant's portrait is shown. Nothing is
            // drawn if no combatant is current.
            case PICK_OPT:
            case PICK_CREATURE:
            case PICK_GROUP:
                if (h.currCombatant != null) {
                    StaticView.drawPortrait(d, h.currCombatant.creature);
                }
                break;
            default:
                Combatant c = getTopEnemy(s);
                if (c != null) {
                    StaticView.drawPortrait(d, c.creature);
                } else {
                    StaticView.drawPortrait(d, null, "");
                }
                break;
        }
        StaticView.drawBottomRect(d);
        
        // Draw party and enemy lists
        drawParty(d, h);
        drawEnemies(d, s);
        
        // Draw battlegrid
        d.setColor(0.30196078f, 0.27058824f, 0.27058824f, 1);
        d.fillRect(192, 16, 224, 224);
        d.setColor(0.25098039f, 0.22352941f, 0.22352941f, 1);
        d.drawTexture(texGrid, 192, 16);
        
        switch (h.state) {
            case LOOT_CONFIRMER:
            case INIT_CONFIRMER:
                drawText(d, x, rightColumn.y);
                drawMenu(d, h);
                break;
            case LOG_CONFIRMER:
            case EXIT_CONFIRMER:
                drawText(d, x, rightColumn.y);
                break;
            case PICK_OPT:
            case PICK_CREATURE:
            case PICK_GROUP:
            case PICK_ITEM:
                drawMenu(d, h);
                break;
            case EXIT:
                d.setColor(Color.WHITE);
                d.drawString(textRect.x, textRect.y, "- The fight is over -");
                break;
            case TURN_CONFIRMER:
                drawText(d, x, rightColumn.y);
                drawMenu(d, h);
                break;
            default:
                break;
        }
        
        // ####################################
        //              HP Bars
        // ####################################
        // Draw health bars of enemies and allies
        int ex = 192, ey = 96;
        int poff = 32;
        // Draw avatars
        d.setColor(Color.WHITE);
        d.begin();
        List<CombatantGroup> enemies = h.combatState.enemyGroups;
        for (int r = 0; r < 3; r++) {
            int n = countEnemiesAtRange(enemies, r);
            int o = 0;
            int py = ey-r*40;
            for (CombatantGroup cg : enemies) {
                if (cg.range != r) {
                    continue;
                }
                // When more than seven combatants share a range, each group is shown by its first
                // member only. Seven portraits fit exactly: the seventh starts at 192 + 6 × 32 =
                // 384 and ends at 416, the right edge of the grid.
                if (n > 7) {
                    int px = ex+o;
                    // A portrait that is not in the atlas gives gx = −32, so it is skipped, but
                    // its slot is still advanced.
                    int gx = getX(cg.list().get(0).creature.portrait);
                    if (gx >= 0) {
                        d.drawTexture(texAtlas, gx, 0, PWIDTH, PHEIGHT, px, py, PWIDTH, PHEIGHT);
                    }
                    o += poff;
                } else {
                    for (Combatant c : cg.list()) {
                        int px = ex+o;
                        int gx = getX(c.creature.portrait);
                        if (gx >= 0) {
                            d.drawTexture(texAtlas, gx, 0, PWIDTH, PHEIGHT, px, py, PWIDTH, PHEIGHT);
                        }
                        o += poff;
                    }
                }
            }
        }
        List<Combatant> party = h.combatState.allies;
        for (int i = 0; i < 6; i++) {
            // Allies are laid out in two rows of three. For example, i = 4 lands at (256 + 32, 160
            // + 40) = (288, 200). Only the first six allies appear.
            int ax = 256 + (i % 3) * 32;
            int ay = 160 + (i / 3) * 40;
            if (0 <= i && i < party.size()) {
                Combatant c = party.get(i);
                if (!c.hasRunAway()) {
                    int gx = getX(c.creature.portrait);
                    if (gx >= 0) {
                        d.drawTexture(texAtlas, gx, 0, PWIDTH, PHEIGHT, ax, ay, PWIDTH, PHEIGHT);
                    }
                }
            }
        }
        d.end();
        
        // Second pass over the same layout, drawing bars and labels on top of the portraits.
        enemies = h.combatState.enemyGroups;
        for (int r = 0; r < 3; r++) {
            int n = countEnemiesAtRange(enemies, r);
            int o = 0;
            int py = ey-r*40;
            for (CombatantGroup cg : enemies) {
                if (cg.range != r) {
                    continue;
                }
                if (n > 7) {
                    int px = ex+o;
                    // In grouped mode the member count is drawn at the portrait's top-left over a
                    // black strip 8 px wide per digit.
                    String size = String.valueOf(cg.size());
                    d.setColor(Color.BLACK);
                    d.fillRect(px, py, size.length()*8, 8);
                    d.setColor(Color.WHITE);
                    d.drawString(px, py, size);
                    int hp = 0;
                    int mx = 0;
                    for (Combatant c : cg.list()) {
                        hp += c.getHitPoints();
                        mx += c.getMaxHitPoints();
                    }
                    // The group bar shows the combined HP fraction. For example, members at 10/20
                    // and 5/20 give 15/40 × 32 = 12 px.
                    int w = (int)((float)hp/mx * PWIDTH);
                    d.setColor(Color.BLACK);
                    d.fillRect(px, py + PHEIGHT, PWIDTH, PHEIGHT/8);
                    d.setColor(Color.RED);
                    d.fillRect(px, py + PHEIGHT, w, PHEIGHT/8);
                    o += poff;
                } else {
                    for (Combatant c : cg.list()) {
                        int px = ex+o;
                        o += poff;
                        // HP bar
                        final int div = 2;
                        boolean hasConds = c.hasConditions();
                        int ptw = hasConds ? PWIDTH/div : PWIDTH;
                        // For example, 7/10 HP gives 0.7 × 16 = 11 px with conditions, or 22 px
                        // without.
                        int hpw = (int) ((float)c.getHitPoints()/c.getMaxHitPoints()*ptw);
                        int apw = (int) ((float)c.getActionPoints()/c.getMaxActionPoints()*ptw);
                        d.setColor(0.25098039f, 0.22352941f, 0.22352941f, 1);
                        // An 8-px backing strip holds two 4-px bars: HP at py + 32 and AP at py +
                        // 36.
                        d.fillRect(px, py + PHEIGHT, PWIDTH, PHEIGHT/4);
                        d.setColor(Color.RED);
                        d.fillRect(px, py + PHEIGHT, hpw, PHEIGHT/8);
                        d.setColor(Color.GREEN);
                        d.fillRect(px, py + PHEIGHT+PHEIGHT/8, apw, PHEIGHT/8);
                        
                        if (c.hasConditions()) {
                            // The modulo wraps StaticView's shared cycle counter onto this
                            // combatant's list; cycle 5 with 2 conditions shows index 1. The name
                            // needs at least two characters, because charAt(1) is read.
                            int i2 = StaticView.conditionCycle % c.getConditions().size();
                            String name = c.getConditions().get(i2).getName();
                            d.begin();
                            d.setColor(Color.WHITE);
                            for (int i = 0; i < 2; i++) {
                                d.drawString(px+PWIDTH/div+i*8, py + PHEIGHT, name.charAt(i));
                            }
                            d.end();
                        }
                    }
                }
            }
        }
        party = h.combatState.allies;
        for (int i = 0; i < 6; i++) {
            int ax = 256 + (i % 3) * 32;
            int ay = 160 + (i / 3) * 40;
            if (0 <= i && i < party.size()) {
                Combatant c = party.get(i);
                if (!c.hasRunAway()) {
                    d.setColor(0.25098039f, 0.22352941f, 0.22352941f, 1);
                    d.fillRect(ax, ay + PHEIGHT, PWIDTH, PHEIGHT/4);
                    // Dead allies show "Dead" instead of bars. The enemy loop has no such check.
                    if (c.isDead()) {
                        d.setColor(Color.WHITE);
                        d.drawString(ax, ay + PHEIGHT, "Dead");
                    } else {
                        boolean hasConds = c.hasConditions();
                        int ptw = hasConds ? PWIDTH/2 : PWIDTH;
                        if (c.hasConditions()) {
                            int i2 = StaticView.conditionCycle % c.getConditions().size();
                            String name = c.getConditions().get(i2).getName();
                            d.begin();
                            d.setColor(Color.WHITE);
                            for (int j = 0; j < 2; j++) {
                                d.drawString(ax+PWIDTH/2+j*8, ay + PHEIGHT, name.charAt(j));
                            }
                            d.end();
                        }
                        float chp = ((float)c.getHitPoints()/c.getMaxHitPoints());
                        float cap = ((float)c.getActionPoints()/c.getMaxActionPoints());
                        d.setColor(Color.RED);
                        d.fillRect(ax, ay + PHEIGHT, (int)(chp*ptw), PHEIGHT/8);
                        d.setColor(Color.GREEN);
                        d.fillRect(ax, ay + PHEIGHT+PHEIGHT/8, (int)(cap*ptw), PHEIGHT/8);
                        // The current combatant's cell is marked by drawing the top-left 32×40
                        // region of the grid texture, tinted yellow, over it.
                        if (c == h.currCombatant) {
                            d.setColor(Color.YELLOW);
                            d.drawTexture(texGrid, 0, 0, 32, 40, ax, ay, 32, 40);
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Writes one line per enemy group as "range+1) size name", so ranges appear 1-based, below the
     * portrait area. A null group still produces an empty line, which keeps lines aligned with
     * list indices.
     */
    private static void drawEnemies(Draw2D d, CombatState s) {
        Rect2f portraitRect = StaticView.PORTRAIT_RECT;
        sb.setLength(0);
        for (int i = 0; i < s.enemyGroups.size(); i++) {
            CombatantGroup g = s.enemyGroups.get(i);
            if (g != null) {
                sb.append(g.range+1).append(") ");
                sb.append(g.size());
                sb.append(" ");
                sb.append(g.getName());
            }
            sb.append("\n");
        }
        d.setColor(Color.WHITE);
        d.drawString(portraitRect.x, portraitRect.bottom()+PHEIGHT, sb.toString());
    }
    
    /**
     * Builds the option list for the current state, with ">" marking buttonIndex. The PICK_* cases
     * read c.name, so they need a current combatant.
     */
    public static void drawMenu(Draw2D d, CombatHandler h) {
        Rect2f rightColumn = StaticView.RIGHT_COLUMN;
        float  x = rightColumn.x;
        float  y = rightColumn.y + (rightColumn.height / 2);
        // ###############################
        //            TEXT
        // ###############################
        ClassCreature c = null;
        if (h.currCombatant != null) {
            c = h.currCombatant.creature;
        }
        switch (h.state) {
            case LOOT_CONFIRMER:
            case INIT_CONFIRMER: {
                    sb.setLength(0);
                    for (int i = 0; i < h.buttons.size(); i++) {
                        String str = h.buttons.get(i).label;
                        String sel = h.buttonIndex == i ? ">" : " ";
                        sb.append(sel).append(str);
                        sb.append("\n");
                    }
                    d.setColor(Color.WHITE);
                    d.drawString(x, y, sb.toString());
                }
                break;
            case PICK_OPT: {
                    sb.setLength(0);
                    sb.append(c.name);
                    sb.append("\n");
                    for (int i = 0; i < h.buttons.size(); i++) {
                        String str = h.buttons.get(i).label;
                        String sel = i == h.buttonIndex ? ">" : " ";
                        sb.append(sel).append(str);
                        sb.append("\n");
                    }
                    d.setColor(Color.WHITE);
                    d.drawString(x, y, sb.toString());
                    // The highlighted option's action details are drawn at the top of the right
                    // column, wrapped to 26 columns. sb is reused for this only after the menu
                    // string has already been drawn.
                    Object obj = h.buttons.get(h.buttonIndex).data;
                    if (obj instanceof CombatAction) {
                        CombatAction a = (CombatAction) obj;
                        sb.setLength(0);
                        printCombatAction(sb, a);
                        d.setColor(Color.WHITE);
                        d.drawString(x, rightColumn.y, Strings.wwrap(sb, 26));
                    }
                }
                break;
            case PICK_CREATURE: {
                    sb.setLength(0);
                    sb.append(c.name);
                    sb.append("\n");
                    for (int i = 0; i < h.buttons.size(); i++) {
                        // Each pick state expects one data type on its buttons: Combatant here,
                        // CombatantGroup and Item below. Any other type makes the cast fail.
                        Combatant a = (Combatant) h.buttons.get(i).data;
                        String sel = i == h.buttonIndex ? ">" : " ";
                        sb.append(sel).append(a.range+1).append(") ");
                        sb.append(a.getName());
                        sb.append("\n");
                    }
                    d.setColor(Color.WHITE);
                    d.drawString(x, y, sb.toString());
                }
                break;
            case PICK_GROUP: {
                    sb.setLength(0);
                    sb.append(c.name);
                    for (int i = 0; i < h.buttons.size(); i++) {
                        CombatantGroup g = (CombatantGroup) h.buttons.get(i).data;
                        sb.append("\n");
                        String sel = i == h.buttonIndex ? ">" : " ";
                        sb.append(sel).append(g.range+1).append(") ");
                        sb.append(g.size());
                        sb.append(" ");
                        // A group is labelled with the name of its first member.
                        sb.append(g.get(0).getName());
                    }
                    d.setColor(Color.WHITE);
                    d.drawString(x, y, sb.toString());
                }
                break;
            case PICK_ITEM: {
                    sb.setLength(0);
                    sb.append(c.name);
                    for (int i = 0; i < h.buttons.size(); i++) {
                        Item it = (Item) h.buttons.get(i).data;
                        sb.append("\n");
                        String sel = i == h.buttonIndex ? ">" : " ";
                        sb.append(sel).append(it.count).append(" ").append(it.getName());
                    }
                    d.setColor(Color.WHITE);
                    d.drawString(x, y, sb.toString());
                }
                break;
            case TURN_CONFIRMER: {
                    sb.setLength(0);
                    sb.append("Agree?");
                    for (int i = 0; i < h.buttons.size(); i++) {
                        String str = h.buttons.get(i).label;
                        sb.append("\n");
                        String sel = h.buttonIndex == i ? ">" : " ";
                        sb.append(sel).append(str);
                    }
                    d.setColor(Color.WHITE);
                    d.drawString(x, y, sb.toString());
                }
                break;
            default:
                break;
        }
    }
    
    /**
     * Writes one row per ally: StaticView's party columns, followed by that ally's queued action
     * from actionQueue, or a status if nothing is queued.
     */
    private static void drawParty(Draw2D d, CombatHandler h) {
        CombatState s = h.combatState;
        sb.setLength(0);
        StaticView.printPartyHeader(sb);
        for (Combatant c : s.allies) {
            CombatState.Action a = s.findAction(h.actionQueue, c);
            ClassCreature cc = c.creature;
            StaticView.printPartyRow(sb, cc);
            if (a != null) {
                switch (a.action) {
                    case ATTACK:
                        sb.append(a.combatAction.getName());
                        break;
                    case PASS:
                        sb.append("Pass");
                        break;
                    case RUN_AWAY:
                        sb.append("Run");
                        break;
                    case USE_ITEM:
                        sb.append(a.item.getName());
                        break;
                    default:
                        sb.append("??????");
                        break;
                }
            } else {
                // With no queued action, the status shown is, in priority order: ran away, dead, a
                // cycling condition, then a placeholder.
                if (c.hasRunAway()) {
                    sb.append("Ran away");
                } else if (c.isDead()) {
                    sb.append("Dead");
                } else if (c.hasConditions()) {
                    StaticView.printPartyRowCond(sb, cc, StaticView.conditionCycle);
                } else {
                    sb.append("??????");
                }
            }
            sb.append("\n");
        }
        StaticView.drawBottomText(d, sb.toString());
    }
    
    /**
     * Draws text.text character by character, advancing 8 px per character and 8 px per line.
     * offset counts the line breaks to skip, and characters before the last skipped break are
     * ignored. Drawing stops at the MAX_LINES-th break after that, so at most 26 lines appear. For
     * example, offset 26 starts drawing right after the 26th newline.
     */
    private static void drawText(Draw2D d, float x, float y) {
        if (text == null) {
            return;
        }
        int lines = 0;
        float x0 = x;
        d.setColor(Color.WHITE);
        d.begin();
        int i = 0;
        int offset = text.offset;
        for (; i < text.text.length(); i++) {
            char ch = text.text.charAt(i);
            if (ch == '\n') {
                if (offset > 0) {
                    offset--;
                } else {
                    lines++;
                    if (lines >= TextView.MAX_LINES) {
                        break;
                    }
                    x = x0;
                    y += 8;
                }
            } else {
                if (offset == 0) {
                    d.drawString(x, y, ch);
                    x += 8;
                }
            }
        }
        d.end();
        
        // The page indicator appears at the bottom of the right column only when there is more
        // than one page.
        if (text.numPages > 1) {
            Rect2f rect = StaticView.RIGHT_COLUMN;
            float py = rect.bottom()-8;
            d.drawString(rect.x, py, text.strPages);
        }
    }
    
    /**
     * Returns the first living enemy in list order, or null when every enemy is dead.
     */
    private static Combatant getTopEnemy(CombatState s) {
        for (Combatant c : s.enemies) {
            if (!c.isDead()) {
                return c;
            }
        }
        return null;
    }
    
    /**
     * Returns the atlas x offset for a portrait name, or −32 when the name has no slot.
     */
    private static int getX(String s) {
        return keys.indexOf(s) * PWIDTH;
    }
    
    /**
     * The grid texture is loaded once and kept across fights. The atlas texture is deleted and
     * rebuilt from the current combatants on every call. Enemies are loaded first, so they claim
     * slots before allies once the twelve-slot limit is reached.
     */
    public static void init(CombatHandler h) {
        if (texGrid == null) {
            try {
                texGrid = TextureFactory.createTexture(new File("data/res/battlegrid.png"));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        
        // ##########################
        //     Portrait atlas init
        // ##########################
        keys.clear();
        if (texAtlas != null) {
            TextureFactory.deleteTexture(texAtlas);
            texAtlas = null;
        }
        for (Combatant c : h.combatState.enemies) {
            load(c.creature.portrait, PWIDTH, PHEIGHT);
        }
        for (Combatant c : h.combatState.allies) {
            load(c.creature.portrait, PWIDTH, PHEIGHT);
        }
        // The texture is created from the whole strip, including any unused slots.
        texAtlas = TextureFactory.createTexture(imgAtlas);
    }
    
    /**
     * Skips names that are already loaded, stops once the atlas is full, and silently ignores
     * missing files. A read error prints the path and ends the process with status −1.
     */
    private static void load(String name, int w, int h) {
        if (keys.contains(name)) {
            return;
        }
        if (keys.size() == NUM_IMAGES) {
            return;
        }
        File f =  new File(Factory.PORTRAIT_PATH+name+".png");
        if (!f.exists()) {
            return;
        }
        try {
            BufferedImage img = ImageIO.read(f);
            Image scaled = img.getScaledInstance(w, h, BufferedImage.SCALE_SMOOTH);
            // The next free slot follows the loaded count; a third portrait, with keys.size() = 2,
            // goes to x = 64.
            int offs = keys.size() * PWIDTH;
            Graphics2D gr = (Graphics2D) imgAtlas.getGraphics();
            gr.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
            gr.drawImage(scaled, offs, 0, null);
            gr.dispose();
            keys.add(name);
        } catch (IOException e) {
            System.err.println("Error creating texture: "+f.getPath());
            e.printStackTrace();
            System.exit(-1);
        }
    }
    
    /**
     * Replaces the log text and resets the view to page 1.
     */
    public static void print(String s) {
        text.set(s);
    }
    
    public static void print(StringBuilder b) {
        print(b.toString());
    }
    
    /**
     * Appends the name, AP cost, a blank line, the target and the range. The range is written as
     * "from" alone, or as "from-to" when the two differ, for example "0-2".
     */
    public static void printCombatAction(StringBuilder b, CombatAction a) {
        if (a == null) {
            return;
        }
        b.append(a.getName());
        b.append("\nAP ").append(a.getActionPointCost());
        b.append("\n");
        b.append("\n").append(a.getTarget());
        b.append("\n").append(a.getRangeFrom());
        if (a.getRangeFrom() != a.getRangeTo()) {
            b.append("-").append(a.getRangeTo());
        }
    }
    
    /**
     * Pages hold MAX_LINES lines each. offset is the number of lines skipped, which equals (page −
     * 1) × MAX_LINES.
     */
    public static class TextView {
        public static final int MAX_LINES = 26;
        
        public int          numLines = 0;
        public int          numPages = 0;
        public int          page = 0;
        public int          offset = 0;
        public String       text;
        public String       strPages;
        
        public void nextPage() {
            if (page < numPages) {
                offset += MAX_LINES;
                // page is recomputed from offset so the two always agree; offset 52 gives page 3.
                page = offset / MAX_LINES + 1;
                updateStr();
            }
        }
        
        public void prevPage() {
            if (page > 1) {
                offset -= MAX_LINES;
                page = offset / MAX_LINES + 1;
                updateStr();
            }
        }
        
        public void set(String t) {
            // Wraps the text at 24 columns and strips leading and trailing whitespace, so no blank
            // lines open or close the text.
            text = Strings.wwrap(t, 24).strip();
            numLines = Strings.getNumLines(text);
            // For example, 30 lines give 30 / 26 + 1 = 2 pages, and 10 lines give 1 page.
            numPages = (numLines / MAX_LINES) + 1;
            offset = 0;
            page = offset / MAX_LINES + 1;
            updateStr();
        }
        
        private void updateStr() {
            strPages = "Page "+page+"/"+numPages;
        }
    }
}
