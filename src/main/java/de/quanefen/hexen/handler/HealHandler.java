/*
 * Temple healing screen that lists one paid option per party member, choosing revive before curing
 * conditions before healing hit points. On confirm it charges party currency and applies the
 * effect through StaticHeal. If the party cannot pay, the screen switches to SHOW_MESSAGE with the
 * text in leftText, and confirming there returns to the list through popState. init(Heal) must run
 * before any update, because the hooks read heal._data.
 */
package de.quanefen.hexen.handler;

import de.quanefen.hexen.CommandEvent;
import de.quanefen.hexen.RPG;
import de.quanefen.hexen.model.ClassCreature;
import de.quanefen.hexen.temple.Heal;
import de.quanefen.hexen.temple.StaticHeal;
import de.quanefen.hexen.view.StaticView;

public class HealHandler 
extends HandlerBase
{
  //====== Constants ===============================
  //
  private static final int PICK_OPT = 0;
  /**
   * Values stored in HandlerBase.state to tell the option list from the message screen.
   */
  private static final int SHOW_MESSAGE = 1;
  
  //====== Types ===================================
  //
  private enum Action {
    Heal,
    Revive,
    RemoveConditions,
  }
  
  /**
   * Stored as button data, so a confirm knows the member, the action and the price.
   */
  private static class Option {
    public Action action;
    public ClassCreature cc;
    public int cost = 0;
    
    public Option(Action action, ClassCreature cc, int cost) {
      this.action = action;
      this.cc = cc;
      this.cost = cost;
    }
  }
  
  //====== Class Members ===========================
  //
  private Heal heal = null;

  //====== Constructor =============================
  // 
  public HealHandler(HandlerBase parent) {
    // Starts with the parent's background; updateScene replaces it when the temple defines its own
    // scene.
    super.setScene(parent.scene);
  }

  //====== Private Methods =========================
  //
  private Option getSelectedOption() {
    if (buttons.isEmpty()) return null;
    // Relies on HandlerBase clamping buttonIndex after each rebuild.
    return ((Option) buttons.get(buttonIndex).data);
  }
  
  @Override
  public void handleCommand(CommandEvent command, Object data) {
    switch (state) {
    case PICK_OPT: handlePickOpt(command, data); break;
    
    case SHOW_MESSAGE:
      if (command == CommandEvent.CONFIRM) super.popState();
      break;
    
    default:
      break;
    }
  }
  
  private void handlePickOpt(CommandEvent command, Object data) {
    if (buttons.isEmpty()) {
      if (command == CommandEvent.CONFIRM || command == CommandEvent.CANCEL) {
        // With nothing offered, confirm or cancel leaves the screen, because popState with no
        // saved state requests removal of this handler.
        super.popState();
      }
      return;
    }

    RPG rpg = RPG.getInstance();
        
    switch (command) {
    case CONFIRM:
      Option selectedOption = getSelectedOption();
      if (selectedOption == null) break;
      
      // The price is checked before anything is deducted, so currency is only taken for options
      // the party can afford.
      if (rpg.party.inventory.getCurrency() < selectedOption.cost) {
        showMessage("Not enough money.");
        break;
      }
      
      rpg.party.inventory.removeCurrency(selectedOption.cost);
      
      // CONFIRM makes HandlerBase rebuild the buttons afterwards, so the treated member's option
      // changes or disappears.
      switch (selectedOption.action) {
      case Heal:
        StaticHeal.heal(selectedOption.cc);
        break;
      case Revive:
        StaticHeal.revive(selectedOption.cc);
        break;
      case RemoveConditions:
        StaticHeal.removeConditions(selectedOption.cc);
        break;
      
      }
      break;
    
    case CANCEL: popState(); break;
    }
  }
  
  public void init(Heal heal) {
    this.heal = heal;
    super.init();
  }
  
  private void showMessage(String message) {
    leftText = message;
    pushState(SHOW_MESSAGE);
  }
  
  @Override
  public void updateButtons() {
    if (state != PICK_OPT) return;
    
    for (ClassCreature cc : RPG.getInstance().party.getMembers()) {
      if (cc.canRevive()) {
        if (heal._data.canRevive) {
          Option option = new Option(Action.Revive, cc, heal._data.reviveCost);
          // Pads the label text to 21 columns and right-aligns the cost in 4.
          String label = String.format("%-21s %4d", "Revive " + cc.name, option.cost);
          StaticView.addButton(buttons, label, option);
        }
      }
      
      else if (cc.hasConditions()) {
        if (heal._data.canRemoveConditions) {
          // The price is per condition: 2 conditions at a cost of 10 each gives 20.
          int cost = heal._data.removeConditionsCost * cc.getConditions().size();
          Option option = new Option(Action.RemoveConditions, cc, cost);
          String label = String.format("%-21s %4d", "Cure " + cc.name, cost);
          StaticView.addButton(buttons, label, option);
        }
      }
      
      else if (cc.hitPoints < cc.calcMaxHitPoints()) {
        if (heal._data.canHeal) {
          // The price is per missing hit point: with a maximum of 30, a current value of 22 and a
          // healCost of 5, the cost is 8 × 5 = 40.
          int cost = heal._data.healCost * (cc.calcMaxHitPoints() - cc.hitPoints);
          Option option = new Option(Action.Heal, cc, cost);
          String label = String.format("%-21s %4d", "Heal " + cc.name, cost);
          StaticView.addButton(buttons, label, option);
        }
      }
    }
  }
  
  @Override
  public void updateLeftText() {
    // In SHOW_MESSAGE, the text set by showMessage is kept.
    if (state != SHOW_MESSAGE) leftText = null;
  }
  
  @Override
  public void updateRightText() {
    rightText = null;
    
    switch (state) {
    case PICK_OPT: {
      Option selectedOption = getSelectedOption();
      if (selectedOption != null) {
        switch (selectedOption.action) {
        case Heal: rightText = "Restores hit points"; break;
        case Revive: rightText = "Revives the character"; break;
        case RemoveConditions: rightText = "Removes all conditions"; break;
        default: break;
        }
      }
      else {
        // updateRightText runs after updateLeftText in updateUI, so this replaces the null set
        // there.
        leftText = "Nothing to do.";
      }
    } break;
    
    default:
      break;
    }
  }
  
  @Override
  public void updateScene() {
    if (heal._data.scene != null)
      super.setScene(heal._data.scene);
  }

}
