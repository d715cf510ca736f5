/*
 * Owns the stack of active screen handlers and acts as a single IHandler that forwards drawing,
 * input and updates to the top one. The space handler is pushed first and sits at the bottom.
 * After each input event it polls the top handler's requestedPop and requestedClose flags, popping
 * one handler or everything above the bottom one. Screens opened from the message bus are created
 * here: STATE_PUSH builds a handler that matches the type of the data object. STATE_POP removes
 * the top handler and shows game over when a combat ends with the whole party dead.
 */
package de.quanefen.hexen.handler;

import de.quanefen.hexen.CommandEvent;
import de.quanefen.hexen.RPG;
import de.quanefen.hexen.bank.Bank;
import de.quanefen.hexen.bestiary.Bestiary;
import de.quanefen.hexen.camp.Camp;
import de.quanefen.hexen.chest.Chest;
import de.quanefen.hexen.combat.CombatState;
import de.quanefen.hexen.door.Door;
import de.quanefen.hexen.event.EventState;
import de.quanefen.hexen.general.General;
import de.quanefen.hexen.message.ISubscriber;
import de.quanefen.hexen.message.Message;
import de.quanefen.hexen.message.MessageBus;
import de.quanefen.hexen.modder.Modder;
import de.quanefen.hexen.model.ClassCreature;
import de.quanefen.hexen.model.Document;
import de.quanefen.hexen.workbench.Workbench;
import de.quanefen.opengl.JoystickEvent;
import de.quanefen.opengl.KeyboardEvent;
import de.quanefen.opengl.MouseEvent;
import de.quanefen.opengl.renderer.Draw2D;

import java.util.LinkedList;

public class HexenHandler
implements ISubscriber, IHandler {

  //====== Member Variables ======
  public SpaceHandler spaceHandler = new SpaceHandler();

  /**
   * The head of the list is the top, since push, peek and pop on a LinkedList all use the head.
   */
  private LinkedList<IHandler> handlerStack = new LinkedList<>();

  //====== Constructor/Destructor ======
  public HexenHandler() {
    pushHandler(spaceHandler);
    MessageBus.subscribe(this);
  }

  //====== Methods ======
  public void clear() {
    handlerStack.clear();
  }

  @Override
  public void draw(Draw2D renderer) {
    if (!handlerStack.isEmpty()) peekHandler().draw(renderer);
  }

  /** Forwards commands to top handler. */
  @Override
  public void handleCommand(CommandEvent command, Object data) {
    peekHandler().handleCommand(command, data);
  }

  @Override
  public void handleKeyboard(KeyboardEvent input) {
    if (!handlerStack.isEmpty()) {
      peekHandler().handleKeyboard(input);
      // The pop check comes before the close check, so the close check reads the new top after a
      // pop.
      if (peekHandler().requestedPop()) popHandler();
      if (peekHandler().requestedClose()) popHandlers();
    }
  }

  @Override
  public void handleMouse(MouseEvent input) {
    if (!handlerStack.isEmpty()) {
      peekHandler().handleMouse(input);
      if (peekHandler().requestedPop()) popHandler();
      if (peekHandler().requestedClose()) popHandlers();
    }
  }

  /**
   * Also returns true when the party has no members.
   */
  private boolean isPartyDead() {
    for (ClassCreature cc : RPG.getInstance().party.getMembers()) {
      if (!cc.isDead()) return false;
    }
    
    return true;
  }
  
  @Override
  public void notify(Message message, Object data) {
    switch (message) {
    case STATE_POP:
      // A combat that leaves the whole party dead ends on the game over screen.
      if (popHandler() instanceof CombatHandler && isPartyDead()) pushGameOverHandler();
      break;
    case STATE_PUSH:

      // Pattern-matching instanceof binds a typed variable for each branch. An unmatched type only
      // fails when assertions are enabled; otherwise the message is ignored.
      if      (data instanceof  Bank        bank)  pushBankHandler(bank);
      else if (data instanceof  Bestiary    beast) pushBestiaryHandler(beast);
      else if (data instanceof  Camp        camp)  pushCampHandler(camp);
      else if (data instanceof  Chest       chest) pushChestHandler(chest);
      else if (data instanceof  CombatState state) pushCombatHandler(state);
      else if (data instanceof  Document    doc)   pushDocumentHandler(doc);
      else if (data instanceof  Door        door)  pushDoorHandler(door);
      else if (data instanceof  EventState  e)     pushEventHandler(e);
      else if (data instanceof  General     gen)   pushGeneralHandler(gen);
      else if (data instanceof  Modder      modder) pushModderHandler(modder);
      else if (data instanceof  Workbench   wbch)  pushWorkbenchHandler(wbch);
      else assert false : "Unhandled state: " + data;

      break;
    default:
      break;
    }
  }

  private IHandler peekHandler() {
    return handlerStack.peek();
  }

  /**
   * Calls update on the newly exposed handler so its UI shows changes made by the screen that just
   * closed, e.g. currency spent.
   */
  public IHandler popHandler() {
    IHandler handler = handlerStack.pop();
    handlerStack.peek().update();
    return handler;
  }
  
  /**
   * Stops at one handler so the bottom handler stays; the input methods call requestedClose on the
   * top right after this.
   */
  private void popHandlers() {
    while(handlerStack.size() > 1) handlerStack.pop();
    //NOTE: Never pop everything. Will crash because of 'requestedClose()'
  }
  
  public void pushBankHandler(Bank bank) {
    BankHandler handler = new BankHandler();
    handler.init();
    pushHandler(handler);
  }
  
  public void pushBestiaryHandler(Bestiary beast) {
    BestiaryHandler handler = new BestiaryHandler();
    handler.init(beast);
    pushHandler(handler);
  }

  private void pushCampHandler(Camp camp) {
    CampHandler handler = new CampHandler();
    handler.init(camp);
    pushHandler(handler);
  }

  private void pushChestHandler(Chest chest) {
    ChestHandler handler = new ChestHandler();
    handler.init(chest);
    pushHandler(handler);
  }

  private void pushCombatHandler(CombatState state) {
    CombatHandler handler = new CombatHandler();
    handler.init(state);
    pushHandler(handler);
  }

  public void pushDeadpoolHandler() {
    DeadpoolHandler handler = new DeadpoolHandler();
    handler.init();
    pushHandler(handler);
  }

  private void pushGameOverHandler() {
    GameOverHandler handler = new GameOverHandler();
    handler.init();
    pushHandler(handler);
  }

  private void pushDocumentHandler(Document doc) {
    DocumentHandler handler = new DocumentHandler();
    handler.init(doc);
    pushHandler(handler);
  }

  private void pushDoorHandler(Door door) {
    DoorHandler handler = new DoorHandler();
    handler.init(door);
    pushHandler(handler);
  }

  private void pushEventHandler(EventState state) {
    EventHandler handler = new EventHandler();
    handler.init(state);
    pushHandler(handler);
  }

  private void pushGeneralHandler(General general) {
    GeneralHandler handler = new GeneralHandler();
    handler.init(general);
    pushHandler(handler);
  }

  public void pushHandler(IHandler handler) {
    // Rejects pushing the same instance twice, but only when assertions are enabled.
    assert !handlerStack.contains(handler);
    handlerStack.push(handler);
  }

  public void pushInventoryHandler() {
    InventoryHandler handler = new InventoryHandler();
    handler.init();
    pushHandler(handler);
  }

  private void pushModderHandler(Modder modder) {
    ModderHandler handler = new ModderHandler();
    handler.init(modder);
    pushHandler(handler);
  }

  public void pushPartyHandler() {
    PartyHandler handler = new PartyHandler();
    handler.init();
    pushHandler(handler);
  }

  public void pushQuestHandler() {
    QuestHandler handler = new QuestHandler();
    handler.init();
    pushHandler(handler);
  }

  public void pushRestHandler() {
    // The rest screen reuses CampHandler with its no-argument init, whereas pushCampHandler passes
    // a Camp.
    CampHandler handler = new CampHandler();
    handler.init();
    pushHandler(handler);
  }
  
  public void pushSaveGameHandler() {
    SaveGameHandler handler = new SaveGameHandler();
    handler.init();
    pushHandler(handler);
  }
  
  private void pushSpaceHandler() {
    assert !handlerStack.contains(this.spaceHandler);
    pushHandler(this.spaceHandler);
  }

  private void pushWorkbenchHandler(Workbench wbch) {
    WorkbenchHandler handler = new WorkbenchHandler();
    handler.init(wbch);
    pushHandler(handler);
  }

  /**
   * Answers for the top handler, so the stack must not be empty.
   */
  @Override
  public boolean requestedClose() {
    return peekHandler().requestedClose();
  }

  @Override
  public boolean requestedPop() {
    return peekHandler().requestedPop();
  }

  @Override
  public void update() {
    peekHandler().update();
  }

  @Override
  public void handleJoystick(JoystickEvent joyEvent) {
    if (!handlerStack.isEmpty()) {
      peekHandler().handleJoystick(joyEvent);
      if (peekHandler().requestedPop()) popHandler();
      if (peekHandler().requestedClose()) popHandlers();
    }
  }

}
