-- The cellar hears each step and keeps nothing of it.
function on_move(from, edge, to)
  return 0
end
