;; pla.lsp: the code PLAremote hands to the front-end
(define pla-name "PLA online")
(println pla-name)
