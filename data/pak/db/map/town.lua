-- The town's map script. The game calls on_move(from, edge, to) on each step with the type of
-- the tile left (1 floor, 2 darkness), of the edge crossed (map.edge.*) and of the tile entered.
function on_move(from, edge, to)
  if to == 2 and edge == map.edge.NONE then
    StateSetBool("in_darkness", true)
  end
end
